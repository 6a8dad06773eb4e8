/*
 * Removes a favourite cinema by its key through Firebase and, for each result the flow emits, sets
 * showTextAction to a string resource id for deletion or failure.
 */
package com.zaltevia.cinemapp.screens.whatson

import android.util.Log
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.firebase.ResourceFirebase

internal suspend fun removeFromFavoriteCollect(model: WhatsOnViewModel, cinKey: String) {
    model.firebaseDb.removeUserFavoriteCinema(cinKey).collect { res ->
        when (res){
            is ResourceFirebase.Success -> {
                Log.w(model.TAG, "Favorite deleted")
                model.showTextAction.value = R.string.favourite_deleted
            }
            is ResourceFirebase.Error -> {
                // Set before the null check, so a failure with no error text still shows the
                // message.
                model.showTextAction.value = R.string.favourite_error
                if (res.error != null) {
                    Log.w(model.TAG, res.error)
                }
            }
        }
    }
}
