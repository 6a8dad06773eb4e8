/*
 * Handles a location update: copies its latitude and longitude into the view model, cancels the
 * given scope, records the latitude string on the account service and starts the what's-on load.
 */
package com.zaltevia.cinemapp.screens.splash

import com.zaltevia.cinemapp.location.LocationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores the device coordinates, stops collecting further updates and loads the what's-on data.
 */
internal class LocationCollector(
    private val viewModel: SplashViewModel,
    private val scope: CoroutineScope,
) : FlowCollector<LocationData> {
    override suspend fun emit(value: LocationData) {
        viewModel.locationCohordinates.value = LocationData(value.latitude, value.longitude)

        if (viewModel.locationCohordinates.value != null) {
            // Cancelling the scope the caller supplied ends that scope's work, which stops further
            // location emissions when the collection runs inside it.
            this.scope.cancel()
            // Only the latitude is stored here, in its toString form.
            viewModel.accountService.locationString = viewModel.locationCohordinates.value?.latitude.toString()
            viewModel.getWhatsOnData_2()
        }
    }
}
