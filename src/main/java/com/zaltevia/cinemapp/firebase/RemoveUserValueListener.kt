/*
 * Cleanup callable that shares its ObjectRef with UserValueEventListener. When invoked, it sends
 * the last user held in that ref as Success, then detaches the listener.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.google.firebase.database.DatabaseReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope

internal class RemoveUserValueListener(
    private val scope : ProducerScope<ResourceFirebase<CinemAppUser>>,
    private val cnUser: Ref.ObjectRef<CinemAppUser>,
    private val databaseReference: DatabaseReference,
    private val valueEventListener: UserValueEventListener ) : () -> Unit {

    override fun invoke() {
        // The send comes before detaching. If the channel is already closed, trySend returns a
        // failed result instead of throwing.
        scope.trySend(ResourceFirebase.Success(cnUser.element))
        databaseReference.removeEventListener(valueEventListener)
    }
}
