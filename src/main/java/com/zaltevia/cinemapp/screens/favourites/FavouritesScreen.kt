package com.zaltevia.cinemapp.screens.favourites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltevia.cinemapp.R

/**
 * White bold label for the cinemas button. The dimen's dp number is reused as sp, so an 18dp
 * "medium" becomes 18.sp and follows the user's font scale.
 */
val cinemasButtonContent: @Composable RowScope.() -> Unit  = {
    val ampleSoftFontFamily = FontFamily(Font(R.font.amplesoft))

    Text(
        text = stringResource(id = R.string.cinemas),
        color = Color.White,
        fontSize = dimensionResource(id = R.dimen.medium).value.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = ampleSoftFontFamily
    )
}

/**
 * Same styling as cinemasButtonContent. Only the string resource differs, so change both together.
 */
val moviesButtonContent: @Composable RowScope.() -> Unit  = {
    val ampleSoftFontFamily = FontFamily(Font(R.font.amplesoft))

    Text(
        text = stringResource(id = R.string.movies),
        color = Color.White,
        fontSize = dimensionResource(id = R.dimen.medium).value.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = ampleSoftFontFamily
    )
}
