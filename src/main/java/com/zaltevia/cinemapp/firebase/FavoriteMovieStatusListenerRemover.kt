/*
 * Callable that removes the given FavoriteMovieStatusListener from its DatabaseReference; it must
 * be the same reference the listener was registered on.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DatabaseReference

internal class FavoriteMovieStatusListenerRemover(
    private val databaseReference: DatabaseReference,
    private val valueEventListener: FavoriteMovieStatusListener
) : () -> Unit {
    override fun invoke() {
        databaseReference.removeEventListener(valueEventListener)
    }
}
