/*
 * Draws the label inside one day button: the day string run through getStringDay, in bold
 * amplesoft type, sized from the medium dimension resource and coloured with the theme's
 * background colour. DayItemContent passes it as the content of the buttons it builds.
 */
package com.zaltevia.cinemapp.screens.cinemas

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

internal class DayButtonContent(
    private val day: String
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        val stringDay = getStringDay(day)
        val alaS = FontFamily(Font(R.font.amplesoft))
        Text(
            text = stringDay,
            color = MaterialTheme.colors.background,
            fontSize = dimensionResource(id = R.dimen.medium).value.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = alaS
        )
    }
}
