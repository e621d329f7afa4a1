/*
 * Sets the unlock pattern: a full-screen PatternLockView on black, where the first completed
 * pattern is saved through LockScreenPrefs and the activity closes at once, with no second drawing
 * to confirm it.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.andrognito.patternlockview.PatternLockView;

public class PatternLockscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PatternLockView patternLockView = new PatternLockView(this, null);
        patternLockView.setBackgroundColor(Color.BLACK);
        setContentView(patternLockView);
        patternLockView.setOnPatternListener(pattern -> {
            LockScreenPrefs.savePattern(this, pattern);
            finish();
        });
    }
}
