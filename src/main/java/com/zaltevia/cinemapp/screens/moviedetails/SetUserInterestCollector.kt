/*
 * Receives each result that the interest-saving flow emits and only writes it to the log under the
 * view model's tag, changing no state.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log

import com.zaltevia.cinemapp.firebase.ResourceFirebase

import kotlinx.coroutines.flow.FlowCollector

internal class SetUserInterestCollector(private val viewModel: MovieDetailsViewModel) :
    FlowCollector<ResourceFirebase<String>> {
    override suspend fun emit(value: ResourceFirebase<String>) {
        if (value is ResourceFirebase.Success) {
            Log.w(viewModel.TAG, "Interest set")
        } else if (value is ResourceFirebase.Error) {
            // An Error with a null message is skipped without logging anything.
            value.error?.let { Log.w(viewModel.TAG, it) }
        } else {
            Log.w(viewModel.TAG, "No call to DB")
        }
    }
}
