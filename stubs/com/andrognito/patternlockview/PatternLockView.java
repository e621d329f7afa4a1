// Stand-in for the PatternLockView library as this app's code calls it: a 3x3 grid of dots that the user
// draws a pattern on; when the finger lifts, the listener gets the dots in the order they were touched.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public static class Dot {
        private final int column;
        private final int row;

        Dot(int column, int row) {
            this.column = column;
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }
    }

    /**
     * One callback when the finger lifts; the library's PatternLockViewListener instead has
     * onStarted, onProgress, onComplete and onCleared, added through addPatternLockListener.
     */
    public interface OnPatternListener {
        void onPattern(List<Dot> pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Dot> pattern = new ArrayList<>();
    private OnPatternListener listener;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) (event.getX() / cellWidth);
        int row = (int) (event.getY() / cellHeight);
        float dx = event.getX() - (column + 0.5f) * cellWidth;
        float dy = event.getY() - (row + 0.5f) * cellHeight;
        boolean onDot = column >= 0 && column < 3 && row >= 0 && row < 3
                && dx * dx + dy * dy < cellWidth * cellHeight / 9;
        // Only the dot under the touch is added; the library also adds a skipped dot lying between
        // two hit dots.
        if (onDot && !drawn(column, row))
            pattern.add(new Dot(column, row));
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !pattern.isEmpty()) {
            List<Dot> drawn = new ArrayList<>(pattern);
            pattern.clear();
            if (listener != null)
                listener.onPattern(drawn);
        }
        invalidate();
        return true;
    }

    private boolean drawn(int column, int row) {
        for (Dot dot : pattern) {
            if (dot.column == column && dot.row == row)
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float radius = getWidth() / (drawn(column, row) ? 15f : 30f);
                canvas.drawCircle((column + 0.5f) * getWidth() / 3, (row + 0.5f) * getHeight() / 3, radius, paint);
            }
        }
    }
}
