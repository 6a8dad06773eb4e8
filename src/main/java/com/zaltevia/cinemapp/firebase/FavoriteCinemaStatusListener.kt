/*
 * Turns each value event from a Firebase Realtime Database location into a list of favorite
 * cinemas and offers it to a coroutine producer channel, so the collector gets the full list on
 * every change. Each child becomes a FavoriteCinemas that pairs the child key with its
 * FavoriteCinema value. A cancelled listener is sent as an error message instead.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.model.service.api.FavoriteCinemas
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import kotlinx.coroutines.channels.ProducerScope

class FavoriteCinemaStatusListener(private val scope: ProducerScope<ResourceFirebase<ArrayList<FavoriteCinemas>>>) :
    ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val favoritesCinemaArray = ArrayList<FavoriteCinemas>()
        // Both branches send Success, so an absent location gives an empty list, not an error.
        if (dataSnapshot.value != null) {
            for (snapshot in dataSnapshot.children) {
                val getFavoriteCinema = snapshot.getValue(FavoriteCinema::class.java)
                val getFavoriteCinemaId = snapshot.key.toString()
                // The !! requires every child to map to FavoriteCinema; a null mapping throws
                // inside the callback.
                favoritesCinemaArray.add(FavoriteCinemas(getFavoriteCinemaId, getFavoriteCinema!!))
            }
            // trySend does not suspend, and its result is discarded, so a closed or full channel
            // drops this list.
            scope.trySend(ResourceFirebase.Success(favoritesCinemaArray))
        } else {
            scope.trySend(ResourceFirebase.Success(favoritesCinemaArray))
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {
        scope.trySend(ResourceFirebase.Error(databaseError.toException().localizedMessage.toString()))
    }
}
