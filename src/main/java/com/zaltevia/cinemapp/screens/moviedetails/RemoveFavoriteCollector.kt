/*
 * Logs the result of a favorite-removal flow under the view model's TAG; unlike the insert
 * collector, values other than Success or Error are ignored without a log.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class RemoveFavoriteCollector (
    private val viewModel: MovieDetailsViewModel
) : FlowCollector<ResourceFirebase<String>> {

    override suspend fun emit(value: ResourceFirebase<String>) {
        if (value is ResourceFirebase.Success){
            Log.w(viewModel.TAG, "Favorite deleted")
        } else if (value is ResourceFirebase.Error) {
            // An Error with null text logs nothing.
            value.error?.let { Log.w(viewModel.TAG, it) }
        }
    }
}
