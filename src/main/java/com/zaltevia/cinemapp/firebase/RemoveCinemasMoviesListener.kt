/*
 * Callable that detaches the given CinemasMoviesValueListener from its reference, so no further
 * child counts reach its channel.
 */
package com.zaltevia.cinemapp.firebase

import com.google.firebase.database.DatabaseReference

private class RemoveCinemasMoviesListener(
    private val databaseReference: DatabaseReference,
    private val valueEventListener: CinemasMoviesValueListener
) : () -> Unit {

    override fun invoke() {
        databaseReference.removeEventListener(valueEventListener)
    }
}
