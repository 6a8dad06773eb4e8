/*
 * Streams how many entries sit under movieInterestList/movieId/direction and sends a new count on
 * every change until the collector stops. The listener is registered on that reference first. Then
 * awaitClose suspends the producer and removes the same listener when the channel closes or is
 * cancelled.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<ResourceFirebase<Int>>.observeNumberMovieInterest(
    movieId: String,
    direction: String
) {
    val movieInterestNumberDatabase = FirebaseDatabase.getInstance()
        .getReference("movieInterestList")
        .child(movieId)
        .child(direction)

    val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // childrenCount is a Long; toInt narrows it, and a missing node gives 0.
            trySend(ResourceFirebase.Success(snapshot.childrenCount.toInt()))
        }

        override fun onCancelled(error: DatabaseError) {
            trySend(ResourceFirebase.Error(error.toException().localizedMessage.toString()))
        }
    }

    movieInterestNumberDatabase.addValueEventListener(listener)

    // awaitClose keeps the producer suspended so that events keep flowing; its block detaches the
    // listener so that it does not outlive the channel.
    awaitClose {
        movieInterestNumberDatabase.removeEventListener(listener)
    }
}
