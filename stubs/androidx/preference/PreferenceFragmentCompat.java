// Stand-in for androidx's PreferenceFragmentCompat as this app's code calls it: hands on to the framework's PreferenceFragment.
package androidx.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /**
     * rootKey is ignored here; androidx roots the screen at the preference with that key.
     */
    public void setPreferencesFromResource(int preferencesResId, String rootKey) {
        addPreferencesFromResource(preferencesResId);
    }

    public PreferenceGroup r0() {
        return new PreferenceGroup(getPreferenceScreen());
    }

    @Override
    public Preference findPreference(CharSequence key) {
        return (Preference) super.findPreference(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePreferences(savedInstanceState, null);
    }
}
