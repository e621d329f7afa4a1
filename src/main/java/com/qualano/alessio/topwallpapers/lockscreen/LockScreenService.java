/*
 * Foreground service that arms the custom lock screen: while it exists, each screen-off broadcast
 * starts LockPatternActive in a new task. onCreate posts the foreground notification and registers
 * the receiver, and onDestroy unregisters it, so once the service is destroyed no screen-off
 * starts the lock screen. onBind returns null, so the service can be started but not bound.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.background3dpro.R;

public class LockScreenService extends Service {

    private static final String CHANNEL_ID = "lockscreen_service";

    /**
     * Registered in code because screen-off is not delivered to receivers declared in the
     * manifest.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lockScreen = new Intent(context, LockPatternActive.class);
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockScreen);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        // Notification channels exist from API 26; the minimum importance keeps the notification
        // quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1, builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(R.string.app_name)).build());
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
