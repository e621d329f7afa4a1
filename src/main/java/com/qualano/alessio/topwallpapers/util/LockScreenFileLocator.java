/*
 * Fixed path of the lock screen wallpaper file in the app's private files directory.
 */
package com.qualano.alessio.topwallpapers.util;

import android.content.Context;

import java.io.File;

public class LockScreenFileLocator {

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), "lockscreen_wallpaper");
    }
}
