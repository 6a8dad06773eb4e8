/*
 * Maps each value event on a favorites location into a list of FavoriteMovies, pairing every child
 * key with its FavoriteMovie value, and offers the list to a producer channel. A database
 * cancellation is forwarded as an error message.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import com.zaltevia.cinemapp.model.service.api.FavoriteMovies
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import kotlinx.coroutines.channels.ProducerScope

class FavoriteMovieStatusListener(private val scope: ProducerScope<ResourceFirebase<ArrayList<FavoriteMovies>>>) :
    ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // The list is rebuilt on every event, so each send reflects the whole location; a missing
        // node sends an empty Success.
        val listData = ArrayList<FavoriteMovies>()
        if (dataSnapshot.value != null) {
            for (snapshot in dataSnapshot.children) {
                val getFavoriteMovies = snapshot.getValue(FavoriteMovie::class.java)
                val getMovieId = snapshot.key.toString()
                // The !! throws if a child cannot be read as FavoriteMovie.
                listData.add(FavoriteMovies(getMovieId, getFavoriteMovies!!))
            }
        }
        scope.trySend(ResourceFirebase.Success(listData))
    }

    override fun onCancelled(databaseError: DatabaseError) {
        scope.trySend(ResourceFirebase.Error(databaseError.toException().localizedMessage.toString()))
    }
}
