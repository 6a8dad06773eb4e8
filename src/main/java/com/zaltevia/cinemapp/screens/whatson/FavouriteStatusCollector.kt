/*
 * Receives each favourite-cinema update from the stream and writes it into the view model's
 * favCinemas state. A Success replaces the whole list, an Error is logged under the view model's
 * tag only when it carries a message, and other states are ignored.
 */
package com.zaltevia.cinemapp.screens.whatson

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.model.service.api.FavoriteCinemas
import kotlinx.coroutines.flow.FlowCollector

internal class FavouriteStatusCollector(
    private val viewModel: WhatsOnViewModel ): FlowCollector<ResourceFirebase<ArrayList<FavoriteCinemas>>> {
    override suspend fun emit(value: ResourceFirebase<ArrayList<FavoriteCinemas>>) {

            when (value) {
                is ResourceFirebase.Success -> {
                    viewModel.favCinemas.value = value.data!!
                }
                is ResourceFirebase.Error -> value.error?.let { Log.w(viewModel.TAG, it) }
                else -> {}
            }

    }
}
