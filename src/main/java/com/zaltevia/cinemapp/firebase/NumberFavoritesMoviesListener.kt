/*
 * Emits the number of direct children at the watched location as a Long each time it changes, or
 * the cancellation message as an error.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import kotlinx.coroutines.channels.ProducerScope

class NumberFavoritesMoviesListener(private val scope: ProducerScope<ResourceFirebase<Long>>): ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // childrenCount is 0 for an absent node, so an empty location reports zero.
        scope.trySend(ResourceFirebase.Success(dataSnapshot.childrenCount))
    }

    override fun onCancelled(databaseError: DatabaseError) {
        // The !! throws if the exception has no localized message.
        scope.trySend(ResourceFirebase.Error(databaseError.toException().localizedMessage!!.toString()))
    }
}
