/*
 * Logs the result of a favorite-insert flow under the view model's TAG: a success message, the
 * error text, or a note for any value that is neither Success nor Error.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class InsertFavoriteCollector (
    private val viewModel: MovieDetailsViewModel
) : FlowCollector<ResourceFirebase<String>> {

    override suspend fun emit(value: ResourceFirebase<String>) {
        if (value is ResourceFirebase.Success){
            Log.w(viewModel.TAG, "Favorite inserted")
        } else if (value is ResourceFirebase.Error) {
            // An Error whose text is null logs nothing.
            value.error?.let { Log.w(viewModel.TAG, it) }
        } else {
            Log.w(viewModel.TAG, "No call to DB")
        }
    }
}
