/*
 * Collects the Firebase flow for the number of saved cinemas and stores each successful value, as
 * an Int, in the model's numberCinemasSaved; an error only logs and keeps the previous count.
 */
package com.zaltevia.cinemapp.screens.whatson

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase

internal suspend fun getNumberCinemasSavedCollect(model: WhatsOnViewModel) {
    model.firebaseDb.getNumberCinemasMovies().collect { res ->
        when (res) {
            is ResourceFirebase.Success -> {
                model.numberCinemasSaved.value = res.data!!.toInt()
            }
            is ResourceFirebase.Error -> {
                if (res.error != null) {
                    Log.w(model.TAG, res.error)
                }
            }
        }
    }
}
