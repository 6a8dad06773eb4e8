/*
 * Forwards each snapshot of a user location to a producer channel as a CinemAppUser, which is null
 * when the node is absent. On cancellation it cancels the whole producer scope instead of sending
 * an error.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

class UserValueListener(private val scope: ProducerScope<CinemAppUser?>): ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        scope.trySend(dataSnapshot.getValue(CinemAppUser::class.java))
    }

    override fun onCancelled(databaseError: DatabaseError) {
        // Cancelling closes the channel, so collectors see the stream end rather than receive a
        // failure value.
        scope.cancel()
    }
}
