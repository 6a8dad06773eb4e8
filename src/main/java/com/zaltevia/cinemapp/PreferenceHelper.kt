package com.zaltevia.cinemapp

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager
import com.zaltevia.cinemapp.model.service.API_BASEIT
import com.zaltevia.cinemapp.model.service.API_BASETMDB
import com.zaltevia.cinemapp.model.service.API_BASEUK

object PreferenceHelper {
    fun defaultPreference(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun customPreference(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * runs [operation] on an editor of these prefs and applies the changes
     */
    inline fun SharedPreferences.editMe(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = this.edit()
        operation(editor)
        // apply() changes the in-memory prefs at once and writes to disk in the background, so
        // callers do not block.
        editor.apply()
    }

    /**
     * Reads fall back to the built-in URL until a value is stored under API_URL.
     */
    var SharedPreferences.api_base
        get() = getString(API_URL, "https://movies-api.example/")
        set(value) {
            editMe {
                it.putString(API_URL, value)
            }
        }

    /** Bases of the absolute URLs ApiRepository builds: TMDB, and the host of getMoviesByImdbIdG. */
    val SharedPreferences.tmdb_base get() = getString(TMDB_URL, API_BASETMDB)!!
    val SharedPreferences.isp_base get() = getString(ISP_URL, API_BASEUK)!!

    /** Bases of the older UI's Retrofit clients (CinemApp): the v4.3 query service, the IT service, OMDb. */
    val SharedPreferences.query_base get() = getString(QUERY_URL, "https://showtimes-query.example/")!!
    val SharedPreferences.it_base get() = getString(IT_URL, API_BASEIT + "v1/movietheaters/")!!
    val SharedPreferences.omdb_base get() = getString(OMDB_URL, "https://omdb.example/")!!

    /** Twitter's REST base: twitter4j's ConfigurationBuilder.setRestBaseURL, and the Twitter Kit stand-in's timelines. */
    val SharedPreferences.twitter_base get() = getString(TWITTER_URL, "https://api.twitter.com/1.1/")!!

    /**
     * SharedPrefs keys for values
     */

    const val API_URL = "API_URL"
    const val TMDB_URL = "TMDB_URL"
    const val ISP_URL = "ISP_URL"
    const val QUERY_URL = "QUERY_URL"
    const val IT_URL = "IT_URL"
    const val OMDB_URL = "OMDB_URL"
    const val TWITTER_URL = "TWITTER_URL"
}
