/*
 * Draws a genre name in bold white amplesoft type, sized from the medium dimension resource.
 * Unlike the day label, it shows the string unchanged and uses a fixed color instead of a theme
 * color.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.zaltevia.cinemapp.R

@Composable
internal fun RowScope.GenreButtonLabel(genre: String) {
  val ampleSoftFont = FontFamily(Font(R.font.amplesoft))
  Text(
    text = genre,
    color = Color.White,
    fontSize = dimensionResource(R.dimen.medium).value.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = ampleSoftFont
  )
}
