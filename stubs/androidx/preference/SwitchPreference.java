// Stand-in for the androidx SwitchPreference as this app's code calls it: keeps its checked state and shows it
// with a framework Switch in the row's widget frame.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class SwitchPreference extends Preference {

    private boolean checked;

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyChanged();
    }

    @Override
    protected void onClick() {
        // Flips the state without asking the change listener or persisting it; androidx does both.
        setChecked(!checked);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Switch toggle = new Switch(getContext());
        toggle.setChecked(checked);
        toggle.setClickable(false);
        toggle.setFocusable(false);
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        frame.removeAllViews();
        frame.addView(toggle);
        frame.setVisibility(View.VISIBLE);
    }
}
