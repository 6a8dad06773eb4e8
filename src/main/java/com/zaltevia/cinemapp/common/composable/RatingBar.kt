/*
 * Draws a row of star icons for a numeric rating, all tinted one color. Whole points become filled
 * stars, any fractional part becomes one half star, and the remaining slots up to the star count
 * become outlined stars.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.StarHalf
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlin.math.ceil
import kotlin.math.floor

@Composable
fun RatingBar(modifier: Modifier = Modifier, rating: Double = 0.0, stars: Int = 5, starsColor: Color = Color.Yellow) {
    val fullStars = floor(rating).toInt()
    // Uses the ceiling so a half star takes up a slot: a rating of 3.5 out of 5 gives 5 - 4 = 1
    // outlined star, next to 3 filled stars and 1 half star.
    val emptyStars = (stars - ceil(rating)).toInt()
    // Any nonzero fraction, even 3.1, shows exactly one half star, while 3.0 shows none.
    val hasHalfStar = rating % 1 != 0.0
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        repeat(fullStars) {
            Icon(
                imageVector = Icons.Outlined.Star,
                contentDescription = null,
                tint = starsColor
            )
        }
        if (hasHalfStar) {
            Icon(
                imageVector = Icons.Outlined.StarHalf,
                contentDescription = null,
                tint = starsColor
            )
        }
        // If the rating exceeds the star count, this count is negative and repeat draws nothing.
        repeat(emptyStars) {
            Icon(
                imageVector = Icons.Outlined.StarOutline,
                contentDescription = null,
                tint = starsColor
            )
        }
    }
}
