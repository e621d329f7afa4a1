/*
 * Robolectric tests that drive the settings activity, the lock screen service, the lock screen
 * activity and the notification listener together on one application. Settings tests click
 * preference rows by position and read the intents that Robolectric records. Lock screen tests
 * start the service, send screen-off and set up the activity it launched. Notification tests first
 * connect a listener that holds added active notifications. The main looper is idled after
 * broadcasts and touches, since receivers and posted work run there.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.SpannedString;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.background3dpro.R;
import com.qualano.alessio.topwallpapers.util.LockScreenFileLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * screen() calls setup() on this controller, so each test calls it at most once.
     */
    private final ActivityController<LockScreenSettingsActivity> settings = Robolectric.buildActivity(LockScreenSettingsActivity.class);

    // Settings screen

    private PreferenceScreen screen() {
        return ((PreferenceFragment) settings.setup().get().getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    private boolean switchShown(PreferenceScreen screen, int position) {
        // Asks the root adapter for a new row view, so the switch shows the state bound now; the
        // stub SwitchPreference puts a Switch as the frame's only child.
        ViewGroup frame = screen.getRootAdapter().getView(position, null, null).findViewById(android.R.id.widget_frame);
        return ((Switch) frame.getChildAt(0)).isChecked();
    }

    /** Draws on the view through the dots of the given cells (row * 3 + column). */
    private void draw(PatternLockView view, int... cells) {
        for (int index = 0; index < cells.length; index++) {
            // The first cell is DOWN, the last is UP and any in between are MOVE; with a single
            // cell only DOWN is sent, since index 0 is checked first.
            int action = index == 0 ? MotionEvent.ACTION_DOWN : index == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Centre of the cell: for cell 5 on a 300 by 300 view, column 5 % 3 = 2 gives x = 250,
            // and row 5 / 3 = 1 gives y = 150.
            float x = (cells[index] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[index] / 3 + 0.5f) * view.getHeight() / 3;
            // The index doubles as the event time. The view must already be laid out, or every
            // point lands at 0, 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, index, action, x, y, 0));
        }
    }

    @Test
    public void lockScreenSwitchIsDisabledWithoutALockScreenFile() {
        assertFalse(screen().getPreference(0).isEnabled());
    }

    @Test
    public void lockScreenSwitchStartsAndStopsTheService() throws Exception {
        // Created before screen() so the settings find the file when their rows are built.
        LockScreenFileLocator.getFile(app).createNewFile();
        PreferenceScreen screen = screen();
        // Position 0 clicks that row of the root adapter, as a tap would.
        screen.onItemClick(null, null, 0, 0);
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(LockScreenPrefs.isLockscreenEnabled(app) && switchShown(screen, 0));

        settings.pause().resume();
        screen.onItemClick(null, null, 0, 0);
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Both the stored flag and the switch shown on screen must now be off.
        assertFalse(LockScreenPrefs.isLockscreenEnabled(app) || switchShown(screen, 0));
    }

    @Test
    public void disableAndroidLockScreenOpensScreenLockSettingsAndNoAutostartIsShownElsewhere() {
        PreferenceScreen screen = screen();
        // With Robolectric's default manufacturer only three rows exist, so no autostart row is
        // listed.
        assertEquals(3, screen.getPreferenceCount());
        screen.onItemClick(null, null, 1, 0);
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void patternSwitchSavesADrawnPatternAndTurnsItOff() {
        PreferenceScreen screen = screen();
        // Row 2 is the pattern switch; turning it on starts the pattern setup activity.
        screen.onItemClick(null, null, 2, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        PatternLockscreenActivity patternActivity = Robolectric.buildActivity(PatternLockscreenActivity.class, started).setup().get();
        // Pattern 0-4-8-5 runs top-left, centre, bottom-right, then middle-right. The
        // PatternLockView is the only child of the content view.
        draw((PatternLockView) ((ViewGroup) patternActivity.findViewById(android.R.id.content)).getChildAt(0), 0, 4, 8, 5);
        assertTrue(patternActivity.isFinishing());

        settings.pause().resume();
        // After resume the switch shows on, because a pattern was saved.
        assertTrue(switchShown(screen, 2));
        screen.onItemClick(null, null, 2, 0);
        assertFalse(LockScreenPrefs.isPatternEnabled(app));
    }

    @Test
    public void autostartPreferenceOpensTheVendorScreenWhereItResolves() {
        // Both are set before screen() builds the rows. The vendor activity is registered so that
        // the package manager can resolve it.
        ShadowBuild.setManufacturer("xiaomi");
        ComponentName autostart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autostart);
        PreferenceScreen screen = screen();
        assertEquals("Allow autostart", screen.getPreference(3).getTitle());
        screen.onItemClick(null, null, 3, 0);
        assertEquals(autostart, shadowOf(app).getNextStartedActivity().getComponent());
    }

    // Lock screen

    private void idle() {
        // Runs everything queued on the main looper, such as broadcast deliveries, posted
        // runnables and fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service, turns the screen off and sets up the lock screen that the service starts. */
    private ActivityController<LockPatternActive> screenOff() {
        // create() alone registers the screen-off receiver, so no start command is needed.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // Destroyed at once, so each call queues exactly one lock screen intent and later
        // screen-offs start nothing from this service.
        service.destroy();
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call sees
        // only newer starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockPatternActive.class.getName(), started.getComponent().getClassName());
        ActivityController<LockPatternActive> lockScreen = Robolectric.buildActivity(LockPatternActive.class, started).setup();
        // Idles so that work posted during setup, such as the fragment commit, has run.
        idle();
        return lockScreen;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private Object field(Object object, String name) throws Exception {
        // getDeclaredField sees only the object's own class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void serviceRunsInTheForegroundAndShowsTheLockScreenWhileItRuns() {
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        service.destroy();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // After destroy the receiver is unregistered, so screen-off starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        screenOff();
    }

    @Test
    public void statusShowsDateBatteryAndWifiBars() throws Exception {
        LockPatternActive lockScreen = screenOff().get();
        // Uses the same flags as the lock screen's text: the weekday and the date without the
        // year.
        assertEquals(DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY),
                ((TextView) lockScreen.findViewById(R.id.date_tv)).getText().toString());

        View battery = lockScreen.findViewById(R.id.batteryMeter);
        // One intent is reused with status full throughout; only the plugged extra changes between
        // the sends.
        Intent full = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL);
        send(full.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // These are private fields of the battery meter, read by reflection.
        assertEquals(42, field(battery, "chargeLevel"));
        assertEquals(true, field(battery, "charging"));
        send(full.putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        // Status stays full, so charging follows the plugged extra alone: USB gives true, and 0
        // gives false.
        assertEquals(false, field(battery, "charging"));

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // RSSI -50 is set before any network broadcast, so the icon checked at the end is the
        // four-bar one.
        shadowOf(wifiInfo).setRssi(-50);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        ImageView wifi = lockScreen.findViewById(R.id.wifi_signal);
        for (boolean connected : new boolean[] {true, false}) {
            // Type 1 is ConnectivityManager.TYPE_WIFI; the last argument sets whether the network
            // is connected.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, 1, 0, true, connected);
            send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
            // A lost connection hides the icon with INVISIBLE, which keeps its space, rather than
            // GONE.
            assertEquals(connected ? View.VISIBLE : View.INVISIBLE, wifi.getVisibility());
        }
        assertEquals(R.drawable.ic_signal_wifi_4_bar_white_24dp, shadowOf(wifi.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void permissionRowAllowOpensListenerSettingsAndIgnoreHidesItForGood() {
        LockPatternActive lockScreen = screenOff().get();
        lockScreen.findViewById(R.id.allow_btn).performClick();
        // Allow sets externalLaunch to 1 before finishing, so onStop does not relaunch the lock
        // screen while the listener settings are open.
        assertEquals(1, LockPatternActive.externalLaunch);
        assertTrue(lockScreen.isFinishing());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        lockScreen = screenOff().get();
        lockScreen.findViewById(R.id.ignore_btn).performClick();
        assertEquals(View.GONE, lockScreen.findViewById(R.id.permission_row).getVisibility());
        // A third lock screen still hides the row, so Ignore is stored and not only applied to one
        // view.
        assertEquals(View.GONE, screenOff().get().findViewById(R.id.permission_row).getVisibility());
    }

    @Test
    public void doubleLockNoticeShowsWhenTheKeyguardIsLockedToo() {
        // The system keyguard is locked as well, so the lock screen must show the double lock
        // notice.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        screenOff();
        assertEquals(app.getString(R.string.double_lockscreen_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void unlockButtonClosesTheLockScreenWhichOtherwiseShowsAgain() {
        ActivityController<LockPatternActive> lockScreen = screenOff();
        // Stopping without unlocking makes onStop start the lock screen again.
        lockScreen.pause().stop();
        assertEquals(LockPatternActive.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        lockScreen.start().resume().get().findViewById(R.id.unlock_btn).performClick();
        assertTrue(lockScreen.get().isFinishing());
        lockScreen.pause().stop();
        // unlocked is now set, so this stop starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlyTheSavedPatternUnlocks() {
        PatternLockscreenActivity setPattern = Robolectric.buildActivity(PatternLockscreenActivity.class).setup().get();
        // Saving also turns the pattern option on, which is why the lock screen below hides its
        // unlock button.
        draw((PatternLockView) ((ViewGroup) setPattern.findViewById(android.R.id.content)).getChildAt(0), 0, 4, 8, 5);

        LockPatternActive lockScreen = screenOff().get();
        assertEquals(View.GONE, lockScreen.findViewById(R.id.unlock_btn).getVisibility());
        PatternLockView patternLockView = lockScreen.findViewById(R.id.pattern_lock_view);
        draw(patternLockView, 0, 4, 8);
        // A prefix, 0-4-8, and the same dots in another order, 4-0-8-5, both leave the screen
        // locked.
        draw(patternLockView, 4, 0, 8, 5);
        assertFalse(lockScreen.isFinishing());
        draw(patternLockView, 0, 4, 8, 5);
        assertTrue(lockScreen.isFinishing());
    }

    // Notifications: the listener connected with active notifications, then the lock screen

    private NotificationListener listener(Notification.Builder... notifications) {
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        // Called by hand because no system binds the listener here; this registers the command
        // receiver.
        listener.onListenerConnected();
        for (int id = 0; id < notifications.length; id++)
            shadowOf(listener).addActiveNotification(app.getPackageName(), id, notifications[id].build());
        return listener;
    }

    private Notification.Builder notification(String title) {
        return new Notification.Builder(app, "test").setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title);
    }

    private ViewGroup rows(LockPatternActive lockScreen) {
        // Treats the RecyclerView's first child as the container whose children are the
        // notification rows.
        return (ViewGroup) ((ViewGroup) lockScreen.findViewById(R.id.notification_recyclerview)).getChildAt(0);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsActiveNotificationsButGroupChildren() {
        // Mail has sub text and a time five minutes ago; Child belongs to group chat, and Chat is
        // that group's summary, so Child is left out of the list.
        listener(notification("Mail").setSubText("work").setShowWhen(true).setWhen(System.currentTimeMillis() - 5 * 60 * 1000),
                notification("Child").setGroup("chat"), notification("Chat").setGroup("chat").setGroupSummary(true));
        // Sets the app label shown on each row to Lock Screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.nonLocalizedLabel = new SpannedString("Lock Screen");
        ViewGroup rows = rows(screenOff().get());
        assertEquals(2, rows.getChildCount());
        assertEquals("Mail", text(rows.getChildAt(0), R.id.title_tv));
        assertEquals("Lock Screen", text(rows.getChildAt(0), R.id.app_name_tv));
        // The extra and time texts start with a space, and five minutes ago shows as " 5 m".
        assertEquals(" work", text(rows.getChildAt(0), R.id.extra_tv));
        assertEquals(" 5 m", text(rows.getChildAt(0), R.id.when_tv));
        assertEquals("Chat", text(rows.getChildAt(1), R.id.title_tv));
    }

    private void swipe(RecyclerView recyclerView, View row) {
        // Vertical centre of the row; the whole drag stays on this line.
        float y = row.getTop() + row.getHeight() / 2f;
        // A drag to the left from x 300 to x -50, which is 350 pixels in 100 ms.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, -50, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, -50, y, 0));
        idle();
    }

    @Test
    public void swipingAClearableNotificationDismissesIt() {
        // Row 0 is ongoing and row 1 can be cleared.
        NotificationListener listener = listener(notification("Ongoing").setOngoing(true), notification("Mail"));
        LockPatternActive lockScreen = screenOff().get();
        RecyclerView recyclerView = lockScreen.findViewById(R.id.notification_recyclerview);
        // Swipes Mail first; the ongoing row then sits at 0 and must survive its own swipe.
        swipe(recyclerView, rows(lockScreen).getChildAt(1));
        swipe(recyclerView, rows(lockScreen).getChildAt(0));
        assertEquals(1, rows(lockScreen).getChildCount());
        assertEquals("Ongoing", text(rows(lockScreen).getChildAt(0), R.id.title_tv));
        // The listener itself cancelled Mail, not just the row.
        assertEquals(1, listener.getActiveNotifications().length);
    }

    @Test
    public void tappingANotificationDismissesItAndOpensItsIntentUnlessThePatternIsOn() {
        Intent content = new Intent(app, LockScreenSettingsActivity.class);
        // The content intent targets the settings activity so that its component can be checked
        // once it is launched.
        NotificationListener listener = listener(notification("Mail").setContentIntent(PendingIntent.getActivity(app, 0, content, PendingIntent.FLAG_IMMUTABLE)));
        // With the pattern on, a tap must not open the intent past the lock, so the lock screen
        // stays open.
        LockScreenPrefs.setPatternEnabled(app, true);
        LockPatternActive lockScreen = screenOff().get();
        rows(lockScreen).getChildAt(0).performClick();
        idle();
        assertFalse(lockScreen.isFinishing());

        // With the pattern off, the tap finishes the lock screen. It also sets externalLaunch so
        // onStop does not relaunch it, cancels the notification through the listener and opens the
        // intent.
        LockScreenPrefs.setPatternEnabled(app, false);
        lockScreen = screenOff().get();
        rows(lockScreen).getChildAt(0).performClick();
        idle();
        assertTrue(lockScreen.isFinishing());
        assertEquals(1, LockPatternActive.externalLaunch);
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(content.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }
}
