/*
 * Turns the stored interest answer into viewModel.userInterest: only "Yes" gives true, while any
 * other success sets false and calls getNotUserMovieInterest for the movie. Errors are only
 * logged.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class UserInterestCollector (
    private val viewModel: MovieDetailsViewModel,
    private val movieId: String
) : FlowCollector<ResourceFirebase<String>> {

    override suspend fun emit(value: ResourceFirebase<String>) {
        if (value is ResourceFirebase.Success){
            // The match is case-sensitive, so "yes" or null data takes the else branch.
            if (value.data == "Yes"){
                viewModel.userInterest.value = true
            } else {
                viewModel.userInterest.value = false
                viewModel.getNotUserMovieInterest(movieId)
            }
        } else if (value is ResourceFirebase.Error) {
            value.error?.let { Log.w(viewModel.TAG, it) }
        }
    }
}
