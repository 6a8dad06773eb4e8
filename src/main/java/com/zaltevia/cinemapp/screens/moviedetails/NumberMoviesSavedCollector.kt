/*
 * Copies the favorite movie count from each successful emission into numberMoviesSaved; errors are
 * only logged.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class NumberMoviesSavedCollector(
    private val viewModel: MovieDetailsViewModel
) : FlowCollector<ResourceFirebase<Long>> {
    override suspend fun emit(firebase: ResourceFirebase<Long>) {
        when (firebase) {
            is ResourceFirebase.Success -> {
                // The Long count is narrowed to Int to match the view model field, e.g. 12L
                // becomes 12.
                viewModel.numberMoviesSaved.value = firebase.data?.toInt()!!
            }
            is ResourceFirebase.Error -> {
                firebase.error?.let { Log.w(viewModel.TAG, it) }
            }
        }
    }
}
