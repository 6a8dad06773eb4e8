/*
 * Handles a tap on one cinema's map marker by copying that cinema's id and name into shared screen
 * state. When a reload is due, it also resets the favourite flag, opens the schedule view,
 * requests favourite status and loads the schedule for the selected day.
 */
package com.zaltevia.cinemapp.screens.cinemas

import androidx.compose.runtime.MutableState
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel
import com.google.android.gms.maps.model.Marker

internal class MarkerClickFavourite(
    private val cinemaIdFromMarker: MutableState<String>,
    private val cinemas: Cinemas,
    private val cinemaNameFromMarker: MutableState<String>,
    private val showCinemaSchedule: MutableState<Boolean>,
    private val viewModel: WhatsOnViewModel,
    private val daySelected: MutableState<Int>
) : (Marker) -> Boolean {
    /**
     * Unlike MarkerClickToggle, while this cinema's schedule is showing this only updates the id and
     * name and reloads nothing.
     */
    override fun invoke(marker: Marker): Boolean {
        // This must be computed before the id is overwritten on the next line; otherwise the
        // comparison would always see the same cinema.
        val cinemaChanged = cinemaIdFromMarker.value != cinemas.id.toString()
        cinemaIdFromMarker.value = cinemas.id.toString()
        cinemaNameFromMarker.value = cinemas.name.toString()
        if (!showCinemaSchedule.value || cinemaChanged){
            viewModel.flFavouriteCinema.value = false
            showCinemaSchedule.value = true
            cinemas.id?.let { viewModel.setFavStatus(it) }
            viewModel.getCinemaShedule(cinemas.id.toString(), daySelected)
        }
        // Returning false lets the map's default marker-click handling still run.
        return false
    }
}
