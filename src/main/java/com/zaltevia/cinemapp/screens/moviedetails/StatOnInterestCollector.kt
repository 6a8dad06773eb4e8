/*
 * Stores the interest count for a movie in totYesInterest and, after each success, starts
 * collectStatOnInterestMovie for the same movie; errors are only logged.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class StatOnInterestCollector (
    private val viewModel: MovieDetailsViewModel,
    private val movieId: String
    ) : FlowCollector<ResourceFirebase<Int>> {

    override suspend fun emit(value: ResourceFirebase<Int>) {
        if (value is ResourceFirebase.Success){
            // A Success must carry non-null data; data!! throws otherwise.
            viewModel.totYesInterest.value = value.data!!
            // Every Success calls collectStatOnInterestMovie for movieId again.
            viewModel.launchCatching(true) {
                collectStatOnInterestMovie(viewModel, movieId)
            }
        } else if (value is ResourceFirebase.Error) {
            value.error?.let { Log.w(viewModel.TAG, it) }
        }
    }
}
