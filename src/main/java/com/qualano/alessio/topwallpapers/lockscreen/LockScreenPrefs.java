/*
 * Static helpers over one SharedPreferences file that hold the lockscreen-enabled flag, the
 * pattern-enabled flag and the saved pattern. The pattern is stored as JSON, an array of [row,
 * column] pairs in drawing order: savePattern writes it and checkPattern compares a drawn pattern
 * against it. Writes use apply, so they go to disk asynchronously while the in-memory values
 * update at once.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LockScreenPrefs {

    //////////////////////////////   Lockscreen enabled   ///////////////////////////////

    public static void setLockscreenEnabled(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.background3dpro.LOCKSCREEN_PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_lockscreen_enabled", value).apply();
    }

    public static boolean isLockscreenEnabled(Context context){
        SharedPreferences prefs = context.getSharedPreferences("com.background3dpro.LOCKSCREEN_PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_lockscreen_enabled", false);
    }

    //////////////////////////////   Pattern lockscreen   ///////////////////////////////

    public static boolean checkPattern(Context context, List<PatternLockView.Dot> pattern){
        // Any input passes when the pattern lock is off, and also when no pattern string is
        // stored.
        if (isPatternEnabled(context) == false)
            return true;

        SharedPreferences prefs = context.getSharedPreferences("com.background3dpro.LOCKSCREEN_PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String savedPattern = prefs.getString("STRING_PATTERN", null);

        if (savedPattern == null || savedPattern.isEmpty())
            return true;

        try {
            JSONArray jsonArray = new JSONArray(savedPattern);
            // Dots are compared in order. For example, stored [[0,0],[1,1],[2,2]] accepts only a
            // three-dot drawing with exactly those rows and columns in that sequence. Any length
            // mismatch fails at once.
            if (jsonArray.length() != pattern.size())
                return false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray dotArray = (JSONArray) jsonArray.get(i);
                // The values were written with put(int), so parsing yields Integer and the int
                // casts match the Dot row and column.
                if ((int)dotArray.get(0) != pattern.get(i).getRow() || (int)dotArray.get(1) != pattern.get(i).getColumn())
                    return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void savePattern(Context context, List<PatternLockView.Dot> pattern){
        // The enabled flag is set before the pattern string is written. Both edits go to the same
        // preference file.
        setPatternEnabled(context, true);

        JSONArray patternArray = new JSONArray();
        for (PatternLockView.Dot point: pattern) {
            JSONArray dot = new JSONArray();
            dot.put(point.getRow());
            dot.put(point.getColumn());
            patternArray.put(dot);
        }

        SharedPreferences prefs = context.getSharedPreferences("com.background3dpro.LOCKSCREEN_PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        prefs.edit().putString("STRING_PATTERN", patternArray.toString()).apply();
    }

    public static void setPatternEnabled(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.background3dpro.LOCKSCREEN_PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_pattern_enabled", value).apply();
    }

    public static boolean isPatternEnabled(Context context){
        SharedPreferences prefs = context.getSharedPreferences("com.background3dpro.LOCKSCREEN_PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_pattern_enabled", false);
    }

}
