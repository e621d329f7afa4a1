// Stand-in for the androidx Preference as this app's code calls it: hands on to the framework's android.preference.Preference.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {

    public interface d_2 {
        boolean a(Preference preference);
    }

    public Preference(Context context) {
        super(context);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void d(String key) {
        setKey(key);
    }

    public void b(CharSequence title) {
        setTitle(title);
    }

    public void a(CharSequence summary) {
        setSummary(summary);
    }

    public void d(boolean enabled) {
        setEnabled(enabled);
    }

    public void a(final d_2 listener) {
        setOnPreferenceClickListener(preference -> listener.a(this));
    }
}
