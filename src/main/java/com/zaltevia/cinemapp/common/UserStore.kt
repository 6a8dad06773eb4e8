/*
 * Keeps a few user and app values as strings in one Preferences DataStore file named "userToken".
 * Each value has a Flow property that reads it and a suspend function that writes it, both through
 * the same private key. A write goes to disk and then reaches every collector of the read
 * properties.
 */
package com.zaltevia.cinemapp.common

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserStore(private val context: Context) {

    /**
     * Every read property maps the whole file's snapshot stream, so it emits again after a write
     * to any key, even when its own value is unchanged. A missing longitude or latitude reads as
     * "0.0" rather than empty.
     */
    val getUserLongitude: Flow<String> = context.dataStore.data
        .map { preferences ->
            preferences[USER_LONGITUDE] ?: "0.0"
        }

    val getUserLatitude: Flow<String> = context.dataStore.data
        .map { preferences ->
            preferences[USER_LATITUDE] ?: "0.0"
        }

    /**
     * Here and in the readers below, a missing key reads as an empty string, so an unset value
     * looks the same as a saved empty one.
     */
    val getWhatsONString: Flow<String> = context.dataStore.data
        .map { preferences ->
            preferences[WHATSON_STRING] ?: ""
        }

    val getUserNameString: Flow<String> = context.dataStore.data
        .map { preferences ->
            preferences[DISPLAYED_NAME] ?: ""
        }

    val getCinemAppLimits: Flow<String> = context.dataStore.data
        .map { preferences ->
            preferences[CINEMAPP_LIMITS] ?: ""
        }

    val getMoviShowtime: Flow<String> = context.dataStore.data
        .map { preferences ->
            preferences[MOVIE_DATA_SHOEWTIMES] ?: ""
        }

    val getUserDistance: Flow<String> = context.dataStore.data
        .map { preferences ->
            preferences[USER_DISTANCE] ?: ""
        }


    /**
     * edit suspends until the new value is written to disk, and each call replaces the stored
     * value whole.
     */
    suspend fun saveUserLongitude(token: String) {
        context.dataStore.edit { preferences ->
            preferences[USER_LONGITUDE] = token
        }
    }

    suspend fun saveUserLatitude(token: String) {
        context.dataStore.edit { preferences ->
            preferences[USER_LATITUDE] = token
        }
    }

    suspend fun saveWhatsonString(whatsONString: String) {
        context.dataStore.edit { preferences ->
            preferences[WHATSON_STRING] = whatsONString
        }
    }

    suspend fun saveUserNameString(whatsONString: String) {
        context.dataStore.edit { preferences ->
            preferences[DISPLAYED_NAME] = whatsONString
        }
    }

    suspend fun saveCinemAppLimits(cinemAppLimits: String) {
        context.dataStore.edit { preferences ->
            preferences[CINEMAPP_LIMITS] = cinemAppLimits
        }
    }

    suspend fun saveMoviShowtime(movieData: String) {
        context.dataStore.edit { preferences ->
            preferences[MOVIE_DATA_SHOEWTIMES] = movieData
        }
    }

    suspend fun saveUserDistance(userDistance: String) {
        context.dataStore.edit { preferences ->
            preferences[USER_DISTANCE] = userDistance
        }
    }

    companion object{
        /**
         * The delegate gives one DataStore per process for this file name, which all instances of
         * this class share.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "userToken")

        /**
         * These key strings are the names stored on disk, so renaming one leaves earlier saved
         * values unreachable.
         */
        private val USER_LONGITUDE = stringPreferencesKey("user_longitude")
        private val USER_LATITUDE = stringPreferencesKey("user_latitude")
        private val WHATSON_STRING = stringPreferencesKey("whatson_string")
        private val DISPLAYED_NAME = stringPreferencesKey("username_string")
        private val CINEMAPP_LIMITS = stringPreferencesKey("cinemapp_limits")
        private val MOVIE_DATA_SHOEWTIMES = stringPreferencesKey("movie_data")
        private val USER_DISTANCE = stringPreferencesKey("user_distance")
    }
}
