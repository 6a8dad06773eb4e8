/*
 * Renders a genre name as the label of a Material button, using the theme's medium shape and the
 * app's bundled font; the caller controls size and placement through the modifier.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.theme.Shapes

@Composable
fun ButtonGenre(
    genre: String,
    modifier: Modifier
) {
    Button(
        onClick = { },
        modifier = modifier,
        shape = Shapes.medium
    ) {
        // Label colour is the theme background colour, not the button's default content colour.
        Text(
            text = genre,
            color = MaterialTheme.colors.background,
            fontFamily = FontFamily(Font(R.font.amplesoft))
        )
    }
}
