/*
 * Value listener that sends the number of children at its location to a producer channel on every
 * change, and sends an error message if the listen is cancelled.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

class CinemasMoviesValueListener(
    private val scope :ProducerScope<ResourceFirebase<Long>>) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        // Counts only direct children, so a node with three keys sends 3.
        scope.trySend(ResourceFirebase.Success(snapshot.childrenCount))
    }

    override fun onCancelled(error: DatabaseError) {
        scope.trySend(ResourceFirebase.Error(error.toException().localizedMessage!!.toString()))
    }

}
