/*
 * Shows one day of a lazy row as a Compose button, and stands in for the item-content lambda that
 * a lazy list calls with its item scope and index. The click handler is built from the shared
 * selection states. The button colour reads those same states, so it recomposes when they change.
 */
package com.zaltevia.cinemapp.screens.whatson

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
import com.zaltevia.cinemapp.theme.shapes

/**
 * Day selector item with button selection listener.
 */
class DaySelectorItemContent(
    private val items: List<String>,
    private val modifier: Modifier,
    private val buttonDaySelected: MutableState<Int>,
    private val todaySelected: MutableState<String>,
    private val listingDays: List<String>,
    private val daySelected: MutableState<String>,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    /**
     * Overriding invoke lets an instance be passed wherever an indexed LazyItemScope item lambda
     * is expected; left is the scope and right is the index.
     */
    @Composable
    override fun invoke(left: LazyItemScope, right: Int) {
        // Indexes items directly, so the lazy list's item count must not exceed items.size.
        val day = items[right]

        Button(
            onClick = DaySelectorClick(buttonDaySelected, day, todaySelected, listingDays, daySelected),
            modifier = modifier.padding(2.dp),
            shape = shapes.medium,
            colors = ButtonDefaults.buttonColors(
                // The selected day (or today) is highlighted
                backgroundColor = if (buttonDaySelected.value == day.hashCode() || todaySelected.value == day)
                    colorResource(id = R.color.aluminum)
                else
                    colorResource(id = R.color.colorPrimary)
            ),
            content = DaySelectorContent(day)
        )
    }
}
