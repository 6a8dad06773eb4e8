/*
 * Callable that detaches any ValueEventListener from the reference it was added to, so callers can
 * pass cleanup around as a plain () -> Unit.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

internal class UserListenerRemover(
    private val databaseReference: DatabaseReference,
    private val listener: ValueEventListener
) : () -> Unit {
    override fun invoke() {
        databaseReference.removeEventListener(listener)
    }
}
