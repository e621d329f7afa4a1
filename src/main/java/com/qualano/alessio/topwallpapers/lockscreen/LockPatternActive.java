/*
 * Lock screen activity that shows over the system keyguard, with the saved lock wallpaper as its
 * background and a LockScreenFragment inside. When the pattern option is on, only a drawn pattern
 * that matches the saved one unlocks; otherwise the unlock button does. onStop starts the activity
 * again unless unlock() ran or externalLaunch is 1, so leaving it any other way brings the lock
 * screen back. onStart resets externalLaunch, so the exemption covers a single stop.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.andrognito.patternlockview.PatternLockView;
import com.background3dpro.R;
import com.qualano.alessio.topwallpapers.util.LockScreenFileLocator;

import java.io.File;

public class LockPatternActive extends Activity {

    // 1 while the lock screen is closed to open another screen
    public static int externalLaunch = 0;

    private boolean unlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_pattern);
        // If the file is missing, the layout keeps its own background.
        File wallpaper = LockScreenFileLocator.getFile(this);
        if (wallpaper.exists())
            findViewById(R.id.lockscreen_root).setBackground(Drawable.createFromPath(wallpaper.getPath()));
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.lockscreen_fragment, new LockScreenFragment()).commit();

        PatternLockView patternLockView = findViewById(R.id.pattern_lock_view);
        View unlockButton = findViewById(R.id.unlock_btn);
        if (LockScreenPrefs.isPatternEnabled(this)) {
            unlockButton.setVisibility(View.GONE);
            patternLockView.setOnPatternListener(pattern -> {
                if (LockScreenPrefs.checkPattern(this, pattern))
                    unlock();
            });
        } else {
            patternLockView.setVisibility(View.GONE);
            unlockButton.setOnClickListener(v -> unlock());
        }
    }

    private void unlock() {
        // Set before finish so that the onStop which follows does not relaunch the activity.
        unlocked = true;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        externalLaunch = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!unlocked && externalLaunch == 0)
            startActivity(new Intent(this, LockPatternActive.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
