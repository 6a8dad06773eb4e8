/*
 * Click handler for a day button that writes the chosen day into shared Compose state. It stores
 * the day's hash code, its index in listingDays, and a marker string in todaySelected.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.runtime.MutableState

private class DaySelectAction(
    private val buttonDaySelected: MutableState<Int>,
    private val day: String,
    private val todaySelected: MutableState<String>,
    private val listingDays: List<String>,
    private val daySelected: MutableState<Int>,
) : Function0<Unit> {
  override fun invoke() {
    buttonDaySelected.value = day.hashCode()
    todaySelected.value = "No"
    // Every entry is checked, so if a day appears twice the last matching index wins. If nothing
    // matches, daySelected keeps its old value.
    for ((index, it) in listingDays.withIndex()) {
      if (it == day) {
        daySelected.value = index
        todaySelected.value = "no"
      }
    }
  }
}
