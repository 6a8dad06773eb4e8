/*
 * Shows a day button's label. It converts the raw day string with getStringDay and draws the
 * result in bold amplesoft type, in the theme's background color.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.screens.cinemas.getStringDay

@Composable
internal fun RowScope.DayButtonLabel(day: String) {
  val stringDay = getStringDay(day)
  val ampleSoftFont = FontFamily(Font(R.font.amplesoft))
  // The medium dimension is read as Dp, and its bare number is reused as sp. A 16dp dimension
  // therefore gives 16sp text.
  Text(
    text = stringDay,
    color = MaterialTheme.colors.background,
    fontSize = dimensionResource(R.dimen.medium).value.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = ampleSoftFont
  )
}
