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
import androidx.preference.g;

import com.background3dpro.R;
import com.qualano.alessio.topwallpapers.util.LockScreenFileLocator;

import java.util.List;

public class LockScreenSettingsFragment extends g {

    private SwitchPreference patternLockscreenPref;
    private SwitchPreference lockscreenEnabledPref;

    private void refreshSwitchStates() {
        if (LockScreenPrefs.isLockscreenEnabled(this.n())) {
            this.lockscreenEnabledPref.e(true);
        } else if (LockScreenFileLocator.getFile(this.n()).exists()) {
            this.lockscreenEnabledPref.e(false);
        } else {
            this.lockscreenEnabledPref.d(false);
        }
        if (LockScreenPrefs.isPatternEnabled(this.n()))
            this.patternLockscreenPref.e(true);
        else
            this.patternLockscreenPref.e(false);
    }

    @Override
    public void W() {
        super.W();
        this.refreshSwitchStates();
    }

    @Override
    public void a(Bundle bundle, String s) {
        a(R.xml.lock_screen_settings, s);
        PreferenceGroup prefContainer = this.r0();

        this.lockscreenEnabledPref = (SwitchPreference) a("lockscreen_enabled");
        this.lockscreenEnabledPref.a(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                Context context = n();
                boolean lockscreenEnabled = LockScreenPrefs.isLockscreenEnabled(context);
                if (lockscreenEnabled) {
                    context.stopService(new Intent(context, LockScreenService.class));
                    LockScreenPrefs.setLockscreenEnabled(context, false);
                } else {
                    LockScreenPrefs.setLockscreenEnabled(context, true);
                    if (Build.VERSION.SDK_INT >= 26)
                        context.startForegroundService(new Intent(context, LockScreenService.class));
                    else
                        context.startService(new Intent(context, LockScreenService.class));
                }
                return true;
            }
        });

        // disable default android lockscreen
        Preference disableDefaultLockscreenPref = this.a("disable_android_lockscreen");
        disableDefaultLockscreenPref.a(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
                LockScreenSettingsFragment.this.a(intent);
                return true;
            }
        });

        // pattern lockscreen
        this.patternLockscreenPref = (SwitchPreference) a("pattern_lockscreen");
        this.refreshSwitchStates();
        this.patternLockscreenPref.a(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                if (LockScreenPrefs.isPatternEnabled(n()))
                    LockScreenPrefs.setPatternEnabled(n(), false);
                else {
                    Intent intent = new Intent(n(), PatternLockscreenActivity.class);
                    LockScreenSettingsFragment.this.a(intent);
                }
                return true;
            }
        });

        // check autostart support and in case add autostart setting
        try {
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
            List<ResolveInfo> list = this.n().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                Preference autoStartPref = new Preference(this.n());
                autoStartPref.d("allow_autostart");
                autoStartPref.b(a(R.string.allow_autostart));
                autoStartPref.a(a(R.string.allow));
                autoStartPref.a(new Preference.d_2() {
                    @Override
                    public boolean a(Preference preference) {
                        LockScreenSettingsFragment.this.a(intent);
                        return true;
                    }
                });

                prefContainer.c(autoStartPref);
            }
        } catch (Exception ignored) {
        }
    }
}
