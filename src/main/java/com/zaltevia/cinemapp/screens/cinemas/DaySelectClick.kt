/*
 * Handles a tap on a day button by marking the day for highlighting, finding its position in
 * listingdays and reloading data for that position.
 */
package com.zaltevia.cinemapp.screens.cinemas

import androidx.compose.runtime.MutableState
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel
import com.google.maps.android.compose.CameraPositionState

internal class DaySelectClick(
    private val buttonDaySelected: MutableState<Int>,
    private val day: String,
    private val todaySelected: MutableState<String>,
    private val listingdays: MutableList<String>,
    private val daySelected: MutableState<Int>,
    private val showCinemaSchedule: MutableState<Boolean>,
    private val viewModel: WhatsOnViewModel,
    private val cinemaIdFromMarker: MutableState<String>,
    private val cameraPositionState: CameraPositionState
) : () -> Unit {
    override fun invoke() {
        // Stores the hash rather than the string, because DayItemContent compares each button's
        // day.hashCode() with this value to choose its colour.
        buttonDaySelected.value = day.hashCode()
        todaySelected.value = "No"
        // Each entry equal to day triggers its own load, so a day listed twice loads twice and
        // leaves daySelected at the later index. A day that is not in the list still moves the
        // highlight but loads nothing.
        listingdays.forEachIndexed { index, s ->
            if (s == day){
                daySelected.value = index
                todaySelected.value = "no"
                if (showCinemaSchedule.value){
                    viewModel.getCinemaShedule(cinemaIdFromMarker.value, daySelected)
                }else{
                    viewModel.getWhatsOnData(
                        daySelected,
                        cameraPositionState.position.target.latitude,
                        cameraPositionState.position.target.longitude,
                        2.5
                    )
                }
            }
        }
    }
}
