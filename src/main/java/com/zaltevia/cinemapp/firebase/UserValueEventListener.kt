/*
 * Deserializes each snapshot into a CinemAppUser. When that succeeds, it stores the user in the
 * shared ObjectRef, which RemoveUserValueListener reads later, and sends the user as Success.
 * Snapshots that deserialize to null, such as a missing node, are ignored and send nothing. A
 * cancelled listen sends the exception message as Error.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope

class UserValueEventListener(
    private val cnUser: Ref.ObjectRef<CinemAppUser>,
    private val scope: ProducerScope<ResourceFirebase<CinemAppUser>>
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        when {
            // The snapshot is deserialized separately for the check, the store and the send.
            snapshot.getValue(CinemAppUser::class.java) != null -> {
                cnUser.element = snapshot.getValue(CinemAppUser::class.java)!!

                scope.trySend(ResourceFirebase.Success(snapshot.getValue(CinemAppUser::class.java)!!))

            }
        }
    }

    override fun onCancelled(error: DatabaseError) {
        scope.trySend(ResourceFirebase.Error(error.toException().localizedMessage!!.toString()))
    }
}
