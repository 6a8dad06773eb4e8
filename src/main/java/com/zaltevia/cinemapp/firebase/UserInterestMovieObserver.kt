/*
 * Reports whether the signed-in user has an entry under movieInterestList/movieId/direction, as
 * the string "Yes" or "No", and sends it again on every change. The user id is read once, from the
 * accountService of the supplied FirebaseCallsImpl, when the reference is built. A later change of
 * user therefore does not move the watched path. The listener stays attached until the channel
 * closes, when awaitClose removes it.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<ResourceFirebase<String>>.observeUserInterestMovie(
    firebaseCallsImpl: FirebaseCallsImpl,
    movieId: String,
    direction: String
) {
    val movieInterestNumberDatabase = FirebaseDatabase.getInstance()
        .getReference("movieInterestList")
        .child(movieId)
        .child(direction)
        .child(firebaseCallsImpl.accountService.currentUserId)

    val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // "Yes" when the current user has an entry under this movie and direction
            if (snapshot.value == null) {
                trySend(ResourceFirebase.Success("No"))
            } else {
                trySend(ResourceFirebase.Success("Yes"))
            }
        }

        override fun onCancelled(error: DatabaseError) {
            trySend(ResourceFirebase.Error(error.toException().localizedMessage.toString()))
        }
    }

    movieInterestNumberDatabase.addValueEventListener(listener)

    // Removing the listener here ties its lifetime to the channel.
    awaitClose {
        movieInterestNumberDatabase.removeEventListener(listener)
    }
}
