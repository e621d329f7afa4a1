/*
 * Hosts LockScreenSettingsFragment as the whole content view. It is added only on first creation,
 * because after recreation the fragment manager restores it.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.app.Activity;
import android.os.Bundle;

public class LockScreenSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, new LockScreenSettingsFragment()).commit();
    }
}
