/*
 * Builds one button of the lazy day row for a given index by reading that index's day from items.
 * A DaySelectClick built from the same shared state objects handles the tap. The day hash that
 * DaySelectClick writes into buttonDaySelected is the value this class compares against to pick
 * the button colour.
 */
package com.zaltevia.cinemapp.screens.cinemas

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel
import com.zaltevia.cinemapp.theme.shapes
import com.google.maps.android.compose.CameraPositionState

private class DayItemContent(
    private val items: MutableList<String>,
    private val buttonDaySelected: MutableState<Int>,
    private val todaySelected: MutableState<String>,
    private val listingdays: MutableList<String>,
    private val daySelected: MutableState<Int>,
    private val showCinemaSchedule: MutableState<Boolean>,
    private val viewModel: WhatsOnViewModel,
    private val cinemaIdFromMarker: MutableState<String>,
    private val cameraPositionState: CameraPositionState
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // items must hold an entry at index, or the lookup throws.
        val day = items[index]
        val buttonModifier = Modifier.padding(2.dp)
        // The button is aluminum when its day was the last one tapped (its hashCode equals
        // buttonDaySelected) or when todaySelected holds exactly this string, and colorPrimary
        // otherwise. For example, after tapping "Tue", buttonDaySelected holds "Tue".hashCode(),
        // so the "Tue" button turns aluminum on the next recomposition.
        Button(
            onClick = DaySelectClick(
                buttonDaySelected,
                day,
                todaySelected,
                listingdays,
                daySelected,
                showCinemaSchedule,
                viewModel,
                cinemaIdFromMarker,
                cameraPositionState
            ),
            modifier = buttonModifier,
            shape = shapes.medium,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = if (buttonDaySelected.value == day.hashCode() || todaySelected.value == day) colorResource(
                    id = R.color.aluminum
                ) else colorResource(
                    id = R.color.colorPrimary
                )
            ),
            content = DayButtonContent(day)
        )
    }
}
