/*
 * Notification listener that serves commands sent as in-process local broadcasts on the command
 * action. "get_notifications" answers on the data action with the current active notifications;
 * "clear_notification" cancels the notification given in the data extra; any other command is
 * ignored. The receiver is registered only between connect and disconnect, so a command sent
 * outside that window gets no answer.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NotificationListener extends NotificationListenerService {

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            if ("get_notifications".equals(command)) {
                Intent reply = new Intent("com.background3dpro.NOTIFICATION_LISTENER_DATA");
                reply.putExtra("data", getActiveNotifications());
                LocalBroadcastManager.getInstance(context).sendBroadcast(reply);
            } else if ("clear_notification".equals(command)) {
                StatusBarNotification sbn = intent.getParcelableExtra("data");
                // The notification is cancelled by its key, so the notification passed in needs
                // only a matching key.
                cancelNotification(sbn.getKey());
            }
        }
    };

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, new IntentFilter("com.background3dpro.NOTIFICATION_LISTENER_COMMAND"));
    }

    @Override
    public void onListenerDisconnected() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        super.onListenerDisconnected();
    }
}
