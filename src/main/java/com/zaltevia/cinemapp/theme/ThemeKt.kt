/*
 * Wraps composable content in a Material theme that picks a dark or light palette and applies the
 * shared Typography and Shapes.
 */
package com.zaltevia.cinemapp.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors(
    primary = BrightOrange,
    primaryVariant = MediumOrange,
    secondary = DarkOrange
)

/**
 * Uses the same three oranges as the dark palette, so the two modes differ only in the Material
 * defaults for the other colors.
 */
private val LightColorPalette = lightColors(
    primary = BrightOrange,
    primaryVariant = MediumOrange,
    secondary = DarkOrange
)

/**
 * darkTheme follows the system setting by default, and callers can pass a value to force one mode.
 */
@Composable
fun CinemAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {

    MaterialTheme(
        colors = if (darkTheme) {
            DarkColorPalette
        } else {
            LightColorPalette
        },
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
