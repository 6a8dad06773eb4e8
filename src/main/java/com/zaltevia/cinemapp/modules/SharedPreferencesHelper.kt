/*
 * Reads and writes one integer launch counter under FIRST_RUN in the default preferences.
 */
package com.zaltevia.cinemapp.modules

import android.content.Context
import com.zaltevia.cinemapp.PreferenceHelper

/** The app-launch counter, kept in the default preferences. */
object SharedPreferencesHelper {
    private const val FIRST_RUN = "FIRST_RUN"

    /**
     * Returns 0 until a count has been stored.
     */
    fun isFirstRun(context: Context): Int = PreferenceHelper.defaultPreference(context).getInt(FIRST_RUN, 0)

    fun setFirstRun(context: Context, count: Int) {
        // apply updates memory at once and writes to disk in the background.
        PreferenceHelper.defaultPreference(context).edit().putInt(FIRST_RUN, count).apply()
    }
}
