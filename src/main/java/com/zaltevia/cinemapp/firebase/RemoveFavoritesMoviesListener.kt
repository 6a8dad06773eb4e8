/*
 * Callable that detaches the given NumberFavoritesMoviesListener from its database reference,
 * stopping further change callbacks to it.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DatabaseReference

internal class RemoveFavoritesMoviesListener(
    private val databaseReference: DatabaseReference,
    private val valueEventListener: NumberFavoritesMoviesListener
) : () -> Unit {

    override fun invoke() {
        databaseReference.removeEventListener(valueEventListener)
    }
}
