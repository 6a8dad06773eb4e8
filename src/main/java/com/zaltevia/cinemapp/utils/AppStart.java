package com.zaltevia.cinemapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Simple library class for working with Android first app start detection.
 *
 */
public class AppStart {
    /**
     * Holds the last computed result. It stays null until a version lookup has succeeded once.
     */
    private static AppStartEnum appStart;
    /**
     * This is the preference key under which the last version code is stored, not a version
     * itself.
     */
    private static final String LAST_APP_VERSION = "1";

    /**
     * This enum holds the possible values for the state of the app start. This can either be the first start ever,
     * the first start of a new version or a normal, nothing special start.
     */
    public enum AppStartEnum {
        FIRST_TIME,
        FIRST_TIME_VERSION,
        NORMAL
    }

    /**
     * This method has to be called in order to find out, if this is the first start ever, the first start in this version
     * or a normal start and returns the corresponding enum.
     *
     * @param context the context for retrieving the current version code
     * @return one of the possible values of the enum AppStart
     */
    @SuppressWarnings("ConstantConditions")
    public static AppStartEnum checkAppStart(@NonNull Context context, @NonNull SharedPreferences sharedPreferences) {
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Default value is -1, to detect the first start
            final int lastVersionCode = sharedPreferences.getInt(LAST_APP_VERSION, -1);
            final int currentVersionCode = packageInfo.versionCode;
            appStart = checkAppStart(currentVersionCode, lastVersionCode);
            // Update version in preferences
            sharedPreferences.edit().putInt(LAST_APP_VERSION, currentVersionCode).apply();
        } catch (final PackageManager.NameNotFoundException e) {
            Log.w(AppStart.class.getSimpleName(),
                    "Unable to determine current app version from package manager. Defensively assuming normal app start.");
        }
        // If the package lookup failed, this returns the previous call's result, or null if there
        // was none.
        return appStart;
    }

    @NonNull
    private static AppStartEnum checkAppStart(int currentVersionCode, int lastVersionCode) {
        if (lastVersionCode == -1) {
            return AppStartEnum.FIRST_TIME;
        } else if (lastVersionCode < currentVersionCode) {
            return AppStartEnum.FIRST_TIME_VERSION;
        } else if (lastVersionCode > currentVersionCode) {
            Log.w(AppStart.class.getSimpleName(), "Current version code (" + currentVersionCode
                    + ") is less then the one recognized on last startup ("
                    + lastVersionCode
                    + "). Defensively assuming normal app start.");
            return AppStartEnum.NORMAL;
        } else {
            return AppStartEnum.NORMAL;
        }
    }
}
