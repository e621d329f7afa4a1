// Stand-in for the androidx preference fragment as this app's code calls it: hands on to the framework's PreferenceFragment.
package androidx.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

public abstract class g extends PreferenceFragment {

    public abstract void a(Bundle savedInstanceState, String rootKey);

    public void a(int preferencesResId, String rootKey) {
        addPreferencesFromResource(preferencesResId);
    }

    public PreferenceGroup r0() {
        return new PreferenceGroup(getPreferenceScreen());
    }

    public Preference a(CharSequence key) {
        return (Preference) findPreference(key);
    }

    public Context n() {
        return getContext();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void W() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        W();
    }
}
