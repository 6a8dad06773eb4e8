/*
 * Turns the stored interest answer into the userNoInterest flag; errors are only logged.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class NotUserMovieInterestCollector(
    private val viewModel: MovieDetailsViewModel
) : FlowCollector<ResourceFirebase<String>> {
    override suspend fun emit(firebase: ResourceFirebase<String>) {
        when (firebase) {
            is ResourceFirebase.Success -> {
                // True only for the exact string "Yes"; null, "No" or any other text gives false.
                viewModel.userNoInterest.value = firebase.data == "Yes"
            }
            is ResourceFirebase.Error   -> {
                firebase.error?.let { Log.w(viewModel.TAG, it) }
            }
        }
    }
}
