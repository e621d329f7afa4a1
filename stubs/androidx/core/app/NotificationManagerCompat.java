// Stand-in for androidx's NotificationManagerCompat as this app's code calls it: reads the system's enabled listeners.
package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public class NotificationManagerCompat {

    /**
     * Parses the setting anew each call; androidx caches the set until that setting changes.
     */
    public static Set<String> getEnabledListenerPackages(Context context) {
        Set<String> packages = new HashSet<>();
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners != null) {
            for (String listener : listeners.split(":")) {
                ComponentName component = ComponentName.unflattenFromString(listener);
                if (component != null)
                    packages.add(component.getPackageName());
            }
        }
        return packages;
    }
}
