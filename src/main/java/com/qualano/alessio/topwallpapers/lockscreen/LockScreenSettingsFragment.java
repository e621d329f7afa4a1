/*
 * Settings screen with switches for the custom lockscreen and the pattern lock, a link to the
 * system password screen, and an optional autostart entry. Each switch state is read from
 * LockScreenPrefs, not from the preference's own stored value. Both switches are refreshed in
 * onCreatePreferences and again in onResume, so returning from PatternLockscreenActivity shows
 * whether a pattern was saved. Clicking a switch acts on the flag stored in LockScreenPrefs.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.background3dpro.R;
import com.qualano.alessio.topwallpapers.util.LockScreenFileLocator;

import java.util.List;

public class LockScreenSettingsFragment extends PreferenceFragmentCompat {

    private SwitchPreference patternLockscreenPref;
    private SwitchPreference lockscreenEnabledPref;

    /**
     * The lockscreen switch is checked when the lockscreen is enabled, and unchecked when the file
     * from LockScreenFileLocator exists. When neither holds, the switch is disabled so the
     * lockscreen cannot be turned on. Nothing here enables it again.
     */
    private void refreshSwitchStates() {
        if (LockScreenPrefs.isLockscreenEnabled(this.getContext())) {
            this.lockscreenEnabledPref.setChecked(true);
        } else if (LockScreenFileLocator.getFile(this.getContext()).exists()) {
            this.lockscreenEnabledPref.setChecked(false);
        } else {
            this.lockscreenEnabledPref.setEnabled(false);
        }
        if (LockScreenPrefs.isPatternEnabled(this.getContext()))
            this.patternLockscreenPref.setChecked(true);
        else
            this.patternLockscreenPref.setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshSwitchStates();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.lock_screen_settings, rootKey);
        PreferenceGroup prefContainer = this.r0();

        this.lockscreenEnabledPref = (SwitchPreference) findPreference("lockscreen_enabled");
        // The action depends on the stored flag, not on the switch's new checked value: the
        // service is stopped or started and the flag is flipped. From Oreo onward,
        // startForegroundService is used instead of startService to start the service.
        this.lockscreenEnabledPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Context context = getContext();
                boolean lockscreenEnabled = LockScreenPrefs.isLockscreenEnabled(context);
                if (lockscreenEnabled) {
                    context.stopService(new Intent(context, LockScreenService.class));
                    LockScreenPrefs.setLockscreenEnabled(context, false);
                } else {
                    LockScreenPrefs.setLockscreenEnabled(context, true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        context.startForegroundService(new Intent(context, LockScreenService.class));
                    else
                        context.startService(new Intent(context, LockScreenService.class));
                }
                return true;
            }
        });

        // disable default android lockscreen
        Preference disableDefaultLockscreenPref = this.findPreference("disable_android_lockscreen");
        disableDefaultLockscreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the system screen for choosing a new screen lock.
                Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
                LockScreenSettingsFragment.this.startActivity(intent);
                return true;
            }
        });

        // pattern lockscreen
        this.patternLockscreenPref = (SwitchPreference) findPreference("pattern_lockscreen");
        // Must run after both switch fields are assigned, because refreshSwitchStates uses both.
        this.refreshSwitchStates();
        this.patternLockscreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Turning the switch off clears the flag directly. Turning it on only opens
                // PatternLockscreenActivity, and the flag stays off until savePattern or
                // setPatternEnabled runs. onResume then shows the stored state.
                if (LockScreenPrefs.isPatternEnabled(getContext()))
                    LockScreenPrefs.setPatternEnabled(getContext(), false);
                else {
                    Intent intent = new Intent(getContext(), PatternLockscreenActivity.class);
                    LockScreenSettingsFragment.this.startActivity(intent);
                }
                return true;
            }
        });

        // check autostart support and in case add autostart setting
        try {
            // For a few device manufacturers, the intent targets that vendor's autostart settings
            // screen; on other devices it keeps no component. The entry is added only when
            // queryIntentActivities resolves the intent. Any exception is swallowed so the rest of
            // the screen still loads.
            final Intent intent = new Intent();
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            List<ResolveInfo> list = this.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                Preference autoStartPref = new Preference(this.getContext());
                autoStartPref.setKey("allow_autostart");
                autoStartPref.setTitle(getString(R.string.allow_autostart));
                autoStartPref.setSummary(getString(R.string.allow));
                autoStartPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        LockScreenSettingsFragment.this.startActivity(intent);
                        return true;
                    }
                });

                // The new entry is added at runtime to the container obtained above, not declared
                // in lock_screen_settings.
                prefContainer.addPreference(autoStartPref);
            }
        } catch (Exception ignored) {
        }
    }
}
