/*
 * Handles a tap on one cinema's map marker by storing its id and name in shared state. It then
 * resets the favourite flag, opens the schedule view, requests favourite status and loads the
 * schedule for the selected day.
 */
package com.zaltevia.cinemapp.screens.cinemas

import androidx.compose.runtime.MutableState
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel
import com.google.android.gms.maps.model.Marker

internal class MarkerClickToggle(
    private val showCinemaSchedule: MutableState<Boolean>,
    private val cinemaIdFromMarker: MutableState<String>,
    private val cinemas: Cinemas,
    private val cinemaNameFromMarker: MutableState<String>,
    private val viewModel: WhatsOnViewModel,
    private val daySelected: MutableState<Int>
) : (Marker) -> Boolean {
    override fun invoke(marker: Marker): Boolean {
        // This line turns a true flag off, so the check below always passes. As a result, every
        // tap reloads, even when the same cinema is already showing.
        if (showCinemaSchedule.value){showCinemaSchedule.value = !showCinemaSchedule.value}
        cinemaIdFromMarker.value = cinemas.id.toString()
        cinemaNameFromMarker.value = cinemas.name.toString()
        if (!showCinemaSchedule.value){
            viewModel.flFavouriteCinema.value = false
            showCinemaSchedule.value = true
            cinemas.id?.let { viewModel.setFavStatus(it) }
            viewModel.getCinemaShedule(cinemas.id.toString(), daySelected)
        }
        return false
    }
}
