/*
 * Builds the lock screen page, which shows a battery meter, Wi-Fi signal bars, today's date, a
 * list of notifications and a row asking for notification-listener access. Battery and Wi-Fi state
 * come from system broadcasts that are registered in onResume and unregistered in onPause.
 * Notifications come through a local-broadcast exchange: onStart sends a "get_notifications"
 * command, and NotificationDataReceiver passes the returned array to NotificationAdapter. That
 * receiver is registered in onCreateView and removed in onDestroy, so the view must be created
 * before any data arrives. Swiping or tapping an item sends a "clear_notification" command over
 * the same channel, and all the notification pieces exist only on KitKat and later.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.background3dpro.R;

import eo.view.batterymeter.BatteryMeterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LockScreenFragment extends Fragment {

    private BatteryMeterView batteryMeter;
    private ImageView wifiSignalIcon;
    private RecyclerView notificationRecycler;
    private NotificationAdapter notificationAdapter;
    private NotificationDataReceiver notificationDataReceiver;
    private View permissionRow;

    /**
     * The level defaults to 0 when the extra is missing. The meter shows charging when the status
     * is CHARGING, or when it is FULL while plugged into AC, USB or wireless. For example, a FULL
     * status with plugged 0 (on battery) clears the charging state.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
            batteryMeter.setChargeLevel( level );
            int status = intent.getIntExtra( BatteryManager.EXTRA_STATUS, -1 );
            int plugged = intent.getIntExtra( BatteryManager.EXTRA_PLUGGED, -1 );
            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || (status == BatteryManager.BATTERY_STATUS_FULL
                    && (plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB
                    || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS))) {
                batteryMeter.setCharging( true );
            } else {
                batteryMeter.setCharging( false );
            }
        }
    };

    /**
     * RSSI_CHANGED broadcasts carry no EXTRA_NETWORK_INFO, so a null info is handled like a
     * connected network and the current connection is read again. calculateSignalLevel with 5
     * levels returns 0 to 4. Levels 0 and 1 share the one-bar icon, so a connected network never
     * shows an empty icon. For example, a level of 3 picks the 3-bar drawable.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals( WifiManager.NETWORK_STATE_CHANGED_ACTION ) || intent.getAction().equals( WifiManager.RSSI_CHANGED_ACTION ))
            {
                NetworkInfo info = intent.getParcelableExtra( WifiManager.EXTRA_NETWORK_INFO );
                if( info == null || info.isConnected() ) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    wifiSignalIcon.setVisibility( View.VISIBLE );
                    int bars = WifiManager.calculateSignalLevel( wifiInfo.getRssi(), 5 );
                    switch( bars ) {
                        case 0:
                        case 1:
                            wifiSignalIcon.setImageResource( R.drawable.ic_signal_wifi_1_bar_white_24dp );
                            break;
                        case 2:
                            wifiSignalIcon.setImageResource( R.drawable.ic_signal_wifi_2_bar_white_24dp );
                            break;
                        case 3:
                            wifiSignalIcon.setImageResource( R.drawable.ic_signal_wifi_3_bar_white_24dp );
                            break;
                        case 4:
                            wifiSignalIcon.setImageResource( R.drawable.ic_signal_wifi_4_bar_white_24dp );
                            break;
                    }
                } else {
                    wifiSignalIcon.setVisibility( View.INVISIBLE );
                }
            }
        }
    };

    /**
     * Asks the in-process handler of the NOTIFICATION_LISTENER_COMMAND action to clear this
     * notification, passing it as a Parcelable extra. Because this is a local broadcast, only
     * receivers in this app's process get it.
     */
    private void dismissNotification(StatusBarNotification sbn) {
        Intent i = new Intent("com.background3dpro.NOTIFICATION_LISTENER_COMMAND");
        i.putExtra("command", "clear_notification");
        i.putExtra("data", sbn);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
    }

    /**
     * Unregisters under the same SDK check that guarded the registration in onCreateView, so the
     * two calls always pair up.
     */
    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notificationDataReceiver);
        }
        super.onDestroy();
    }

    /**
     * These checks must match those in onResume, because unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().unregisterReceiver(batteryReceiver);
        }
        getActivity().unregisterReceiver(wifiReceiver);
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state at once and the meter is filled without waiting for a change.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().registerReceiver( batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED) );
        }
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        getActivity().registerReceiver( wifiReceiver, intentFilter );

    }

    /**
     * Requests the current notification set each time the fragment starts. The reply arrives as
     * NOTIFICATION_LISTENER_DATA at the receiver that onCreateView has already registered.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent i = new Intent("com.background3dpro.NOTIFICATION_LISTENER_COMMAND");
            i.putExtra("command", "get_notifications");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Access is granted only when this app's own package name appears among the packages with
     * enabled notification listeners. An empty set returns false.
     */
    private boolean hasNotificationListenerEnabled() {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this.getContext());
        for (String name : packageNames) {
            if (name.equals(this.getContext().getPackageName()))
                return true;
        }
        return false;
    }

    /**
     * Reads the flag written by the ignore button. getPreferences uses a file tied to the host
     * activity, not the LockScreenPrefs file.
     */
    private boolean hasIgnoredNotifications() {
        return this.getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ignore_notifications", false);
    }

    private void showDoubleLockScreenDialog() {
        DoubleLockScreenDialogFragment dialog = DoubleLockScreenDialogFragment.newInstance(null, getString(R.string.double_lockscreen_info));
        dialog.show(getFragmentManager(), "DoubleLockScreenDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_screen_slide_page_video, container, false);
        // The battery meter is bound only on KitKat and later, matching the only SDK range in
        // which batteryReceiver is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            batteryMeter = rootView.findViewById( R.id.batteryMeter );
        }
        wifiSignalIcon = rootView.findViewById( R.id.wifi_signal );

        TextView dateView = rootView.findViewById(R.id.date_tv);
        // The date is formatted once, when the view is inflated, as weekday plus month and day
        // with no year. It does not change if the page stays open past midnight.
        dateView.setText( DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY) );

        // permission row
        permissionRow = rootView.findViewById(R.id.permission_row);
        // The row and its buttons are wired only when the user has not dismissed the row and
        // access is still missing. Otherwise the row keeps the visibility set in the layout.
        if (!hasIgnoredNotifications() && !hasNotificationListenerEnabled()) {
            permissionRow.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.allow_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the same externalLaunch flag that the notification tap sets before it
                    // finishes the activity to leave the lock screen.
                    LockPatternActive.externalLaunch = 1;
                    getActivity().finish();
                    // Request code 1 is the value onActivityResult checks to hide the permission
                    // row.
                    startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1);
                }
            });
            rootView.findViewById(R.id.ignore_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionRow.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putBoolean("ignore_notifications", true);
                    // commit writes synchronously, so the flag is stored before the next
                    // onCreateView reads it.
                    editor.commit();
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notificationRecycler = rootView.findViewById(R.id.notification_recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            notificationRecycler.setLayoutManager( linearLayoutManager );
            notificationAdapter = new NotificationAdapter();
            notificationRecycler.setAdapter( notificationAdapter );
            // swipe towards start or end
            ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START | ItemTouchHelper.END) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    notificationAdapter.removeNotificationAt( adapterPosition );
                }

                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Non-clearable notifications return 0, so they cannot be swiped. A stale
                    // position such as NO_POSITION (-1) reaches the catch in isClearableAt and
                    // also returns 0.
                    if( notificationAdapter.isClearableAt( viewHolder.getAdapterPosition() ) ) {
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    }
                    return 0;
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper( callback );
            itemTouchHelper.attachToRecyclerView( notificationRecycler );

            notificationDataReceiver = new NotificationDataReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction( "com.background3dpro.NOTIFICATION_LISTENER_DATA" );
            // Registered locally, so only in-process senders reach this receiver. onDestroy
            // removes it.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver( notificationDataReceiver, filter );
        }
        KeyguardManager myKM = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        // When the system keyguard is locked, a dialog is shown with the double_lockscreen_info
        // text.
        if( myKM.isKeyguardLocked() ) {
            showDoubleLockScreenDialog();
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is hidden whatever resultCode says, even if the user left the settings screen
        // without granting access.
        if (requestCode == 1) {
            permissionRow.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the filtered list that is shown. updateNotifications replaces the whole list, and
     * removeNotificationAt drops one item after a swipe.
     */
    class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        private List<StatusBarNotification> notifications = new ArrayList<>();

        public NotificationAdapter() {
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            holder.bind(notifications.get(position));
        }

        public void updateNotifications(StatusBarNotification[] notifications) {
            this.notifications.clear();
            for( StatusBarNotification sbn : notifications ) {
                // Children of a notification group are skipped, and only the group summary is
                // kept. For example, three grouped messages plus their summary give one row.
                // Before KITKAT_WATCH every notification is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && sbn.getNotification().getGroup() != null && ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0))
                    // notification is part of a group and not the group summary so skip it
                    continue;
                this.notifications.add(sbn);
            }
            notifyDataSetChanged();
        }

        /**
         * Any out-of-range position is caught and treated as not clearable, instead of throwing
         * from inside the swipe callback.
         */
        public boolean isClearableAt(int position) {
            try {
                return notifications.get( position ).isClearable();
            } catch( IndexOutOfBoundsException e ) {
                return false;
            }
        }

        /**
         * The row is always removed from the local list, but only clearable notifications are
         * dismissed through the command broadcast. notifyDataSetChanged redraws every row instead
         * of animating a single removal.
         */
        public void removeNotificationAt(int position) {
            StatusBarNotification sbn = notifications.get( position );
            if( sbn.isClearable() ) {
                dismissNotification( sbn );
            }
            this.notifications.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return notifications == null ? 0 : notifications.size();
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lockscreen_recyclerview_notification_item, parent, false);
            return new NotificationViewHolder( view );
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;
            private final ImageView smallIconView;
            private final TextView extraText;
            private final TextView whenText;
            private final TextView appNameText;
            private final PackageManager packageManager;
            private final LinearLayout itemContainer;

            /**
             * Constructs a new RecyclerView.ViewHolder.
             *
             * @param itemView The {@link View} to hold a reference to for recycling.
             */
            public NotificationViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById( R.id.title_tv );
                smallIconView = itemView.findViewById( R.id.small_icon );
                extraText = itemView.findViewById( R.id.extra_tv );
                whenText = itemView.findViewById( R.id.when_tv );
                appNameText = itemView.findViewById( R.id.app_name_tv );
                // Reused by bind to look up the app label for each row.
                packageManager = LockScreenFragment.this.getContext().getPackageManager();
                itemContainer = itemView.findViewById( R.id.main_container );
            }

            /**
             * Values below 1,000,000,000,000 are taken as seconds. For example, 1,500,000,000
             * becomes 1,500,000,000,000 ms. Times in the future or not positive return null. The
             * minute and hour counts use integer division: a diff of 49 minutes gives "49 m", 75
             * minutes gives "1 h", 130 minutes gives "2 h", 30 hours gives "1 d" and 72 hours
             * gives "3 d". The largest int product, 48 hours in milliseconds (172,800,000), fits
             * in an int.
             */
            private String formatTimeAgo(long timestamp, Context context) {
                if (timestamp < 1000000000000L) {
                    // if timestamp given in seconds, convert to millis
                    timestamp *= 1000;
                }

                long now = System.currentTimeMillis();
                if (timestamp > now || timestamp <= 0) {
                    return null;
                }

                final long diff = now - timestamp;
                if (diff < 60 * 1000) {
                    return "now";
                } else if (diff < 2 * 60 * 1000) {
                    return "1 m";
                } else if (diff < 50 * 60 * 1000) {
                    return diff / (60 * 1000) + " m";
                } else if (diff < 90 * 60 * 1000) {
                    return "1 h";
                } else if (diff < 24 * 60 * 60 * 1000) {
                    return diff / (60 * 60 * 1000) + " h";
                } else if (diff < 48 * 60 * 60 * 1000) {
                    return "1 d";
                } else {
                    return diff / (24 * 60 * 60 * 1000) + " d";
                }
            }

            public void bind(final StatusBarNotification statusBarNotification) {
                Notification notification = statusBarNotification.getNotification();
                CharSequence title = notification.extras.getCharSequence( Notification.EXTRA_TITLE );
                titleText.setText( title );
                // Marshmallow and later expose the small icon as an Icon. Earlier versions store
                // only a resource id belonging to the posting app, so the drawable is loaded
                // through that package's context. If either lookup fails, the view keeps whatever
                // drawable it already had.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon icon = notification.getSmallIcon();
                    smallIconView.setImageIcon(icon);
                } else {
                    try {
                        int iconRes = notification.extras.getInt(Notification.EXTRA_SMALL_ICON);
                        Context remotePackageContext = LockScreenFragment.this.getContext().createPackageContext(statusBarNotification.getPackageName(), 0);
                        Drawable smallIcon = remotePackageContext.getResources().getDrawable(iconRes);
                        smallIconView.setImageDrawable(smallIcon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // A non-empty sub text gets a leading space. Otherwise the text is set to empty,
                // so a recycled row does not keep the previous item's text.
                String subText = notification.extras.getString(Notification.EXTRA_SUB_TEXT, null);
                if (subText != null && subText.length() > 0) {
                    extraText.setText( " " + subText );
                } else {
                    extraText.setText( "" );
                }
                // The relative time is shown only when showWhen is set and no chronometer is
                // requested. A null result from formatTimeAgo becomes empty text.
                if( notification.extras.getBoolean( Notification.EXTRA_SHOW_WHEN, false ) &&
                    !notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER, false )) {
                    String when = formatTimeAgo( notification.when, LockScreenFragment.this.getContext() );
                    whenText.setText( when != null ? " " + when : "" );
                } else {
                    whenText.setText( "" );
                }

                // An unknown or uninstalled package leaves appInfo null, and the app name becomes
                // empty.
                ApplicationInfo appInfo = null;
                try {
                    appInfo = packageManager.getApplicationInfo(statusBarNotification.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                String appName = appInfo != null ? packageManager.getApplicationLabel(appInfo).toString() : "";
                appNameText.setText( appName );

                // A notification color of 0 means none was set, so black is used. Both branches
                // always set a color, which overrides any tint from a recycled row.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (notification.color != 0) {
                        smallIconView.setColorFilter(notification.color);
                        appNameText.setTextColor(notification.color);
                    } else {
                        smallIconView.setColorFilter(Color.BLACK);
                        appNameText.setTextColor(Color.BLACK);
                    }
                } else {
                    smallIconView.setColorFilter(Color.BLACK);
                    appNameText.setTextColor(Color.BLACK);
                }

                // Taps do nothing while a pattern lock is enabled, so content cannot be opened
                // from this page without the pattern. Otherwise the notification is always
                // dismissed. Only when a contentIntent exists is the flag set, the activity
                // finished and the intent sent.
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LockScreenPrefs.isPatternEnabled(LockScreenFragment.this.getContext()))
                            return;

                        try {
                            dismissNotification(statusBarNotification);
                            if (notification.contentIntent != null) {
                                LockPatternActive.externalLaunch = 1;
                                LockScreenFragment.this.getActivity().finish();
                                notification.contentIntent.send();
                            }
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Expects the notification array under "data" and hands it to the adapter created in
     * onCreateView.
     */
    class NotificationDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final StatusBarNotification[] data = (StatusBarNotification[]) intent.getParcelableArrayExtra("data");
            notificationAdapter.updateNotifications( data );
        }
    }

}
