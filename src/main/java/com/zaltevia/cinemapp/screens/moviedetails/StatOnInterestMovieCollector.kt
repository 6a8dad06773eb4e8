/*
 * Updates the not-interested total and recomputes the overall interest total from it; errors are
 * only logged.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class StatOnInterestMovieCollector(
    private val viewModel: MovieDetailsViewModel
) : FlowCollector<ResourceFirebase<Int>> {
    override suspend fun emit(firebase: ResourceFirebase<Int>) {
        when (firebase) {
            is ResourceFirebase.Success -> {
                viewModel.totNoInterest.value = firebase.data!!
                // Expects totYesInterest to be set beforehand; e.g. 3 yes plus 2 no gives
                // totInterest 5, recomputed on every emission.
                viewModel.totInterest.value =
                    viewModel.totYesInterest.value!! + viewModel.totNoInterest.value!!
            }

            is ResourceFirebase.Error -> {
                firebase.error?.let { Log.w(viewModel.TAG, it) }
            }
        }
    }
}
