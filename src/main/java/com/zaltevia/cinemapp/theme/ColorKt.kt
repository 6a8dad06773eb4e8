/*
 * Three orange shades that serve as the theme's primary, variant and secondary colors.
 */
package com.zaltevia.cinemapp.theme

import androidx.compose.ui.graphics.Color

val BrightOrange = Color(0xFFFF5722)
val MediumOrange = Color(0xFFF4511E)
val DarkOrange = Color(0xFFE64A19)
