/*
 * Inserts a favourite cinema through the model's Firebase access and, for each result the flow
 * emits, sets showTextAction to a string resource id for either success or failure.
 */
package com.zaltevia.cinemapp.screens.whatson

import android.util.Log
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema

internal suspend fun insertIntoFavoriteCollect(model: WhatsOnViewModel, cinema: FavoriteCinema) {
    model.firebaseDb.insertCinemaIntoUserFav(cinema).collect { res ->
        when (res) {
            is ResourceFirebase.Success -> {
                Log.w(model.TAG,"Favorite inserted")
                model.showTextAction.value = R.string.favourite_inserted
            }
            is ResourceFirebase.Error -> {
                if (res.error != null) {
                    Log.w(model.TAG, res.error)
                }
                // The failure message is set even when the error text is null; only the log is
                // skipped then.
                model.showTextAction.value = R.string.favourite_error
            }
        }
    }
}
