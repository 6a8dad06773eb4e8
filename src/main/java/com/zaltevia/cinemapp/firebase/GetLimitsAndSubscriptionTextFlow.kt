/*
 * Streams the object at the nMaxCallApi node as a LimitsClass. The listener is registered first,
 * and each change then sends Success with the deserialized value. A cancelled listen sends Error
 * with the exception's message. The listener stays attached until the channel closes, and it is
 * removed at that point.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.getValue
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun ProducerScope<ResourceFirebase<LimitsClass>>.getLimitsAndSubscriptionTextFlow() {
   val reference = FirebaseDatabase.getInstance().getReference("nMaxCallApi")
   val listener = object : ValueEventListener{
       override fun onDataChange(snapshot: DataSnapshot) {
           // getValue returns null when the node is missing or empty, and the !! then throws
           // inside the callback.
           trySend(ResourceFirebase.Success(snapshot.getValue<LimitsClass>()!!))
       }

       override fun onCancelled(error: DatabaseError) {
           trySend(ResourceFirebase.Error(error.toException().localizedMessage!!.toString()))
       }

   }
    reference.addValueEventListener(listener)
    // Waits until the collector cancels or the channel closes. Only then is the listener detached,
    // so changes stop reaching the closed channel.
    awaitClose { reference.removeEventListener(listener) }
}
