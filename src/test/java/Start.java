/*
 * Test run as a viewer. It opens the app's launcher activity through the package manager, then
 * prints each visible text or switch state, depth first from the decor view down. In lock screen
 * mode it then clicks the first row of the launcher's preference screen, runs the service that the
 * click started, turns the screen off and prints the lock screen that the service launched.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.qualano.alessio.topwallpapers.lockscreen.LockPatternActive;
import com.qualano.alessio.topwallpapers.lockscreen.LockScreenService;
import com.qualano.alessio.topwallpapers.util.LockScreenFileLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the launcher activity and prints its screen; with -Dlockscreen=true then the lock screen too. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean lockscreen = Boolean.getBoolean("lockscreen");
        if (lockscreen) // the rest of the app writes the lock screen file; an empty one stands for it here
            LockScreenFileLocator.getFile(app).createNewFile();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() carries the activity through create, start, resume and visible, using the launch
        // intent.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(activity);
        if (!lockscreen)
            return;

        ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen().onItemClick(null, null, 0, 0);
        // The row click recorded the service start; startCommand passes flags 0 and start id 1.
        Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Delivers the screen-off broadcast on the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        print(Robolectric.buildActivity(LockPatternActive.class, shadowOf(app).getNextStartedActivity()).setup().get());
    }

    private static void print(Activity activity) {
        // Idles first so that fragment commits and posted work have run before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // INVISIBLE and GONE both skip the view together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // A Switch is both Checkable and TextView, so only its state prints, not its label.
        if (view instanceof Checkable)
            System.out.println("[" + (((Checkable) view).isChecked() ? "on" : "off") + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup)
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++)
                print(((ViewGroup) view).getChildAt(index));
    }
}
