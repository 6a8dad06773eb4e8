/*
 * Callable that detaches the given FavoriteCinemaStatusListener from its DatabaseReference, which
 * stops further emissions; it needs the reference the listener was added to.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DatabaseReference

internal class FavoriteCinemaStatusListenerRemover(
    private val databaseReference: DatabaseReference,
    private val valueEventListener: FavoriteCinemaStatusListener
) : () -> Unit {
    override fun invoke() {
        databaseReference.removeEventListener(valueEventListener)
    }
}
