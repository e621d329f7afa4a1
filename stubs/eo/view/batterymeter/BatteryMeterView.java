// Stand-in for the BatteryMeterView library as this app's code calls it: draws a battery filled to the
// charge level, green while charging.
package eo.view.batterymeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BatteryMeterView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int chargeLevel;
    private boolean charging;

    public BatteryMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChargeLevel(int chargeLevel) {
        this.chargeLevel = chargeLevel;
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(charging ? Color.GREEN : Color.WHITE);
        canvas.drawRect(0, getHeight() * (100 - chargeLevel) / 100f, getWidth(), getHeight(), paint);
    }
}
