/*
 * Shows a YouTube thumbnail for the given video id, sized to the screen width, with an empty
 * Material button centred over it that passes presses to the caller's onClick. Coil loads the
 * image asynchronously and shows a placeholder drawable until it arrives.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zaltevia.cinemapp.R

@Composable
fun ButtonOverlayingImage(videoid: String, onClick: () -> Unit) {
    val configuration = LocalConfiguration.current

    //also get the screen's width and height
    val screenHeight = configuration.screenHeightDp.dp
    // Example on a 400 dp wide screen: the width is 400 dp and the height is 400 × 0.5625 × 0.8 =
    // 180 dp.
    val screenWidth = configuration.screenWidthDp.dp
    // 16:9 frame height for the full screen width, scaled down to 80%
    val calculatedHeight = configuration.screenWidthDp.dp * 0.5625f * 0.8f

    Box(contentAlignment = Alignment.TopStart) {

        // The videoid is placed directly into the thumbnail URL path, and crossfade fades from the
        // placeholder to the loaded image.
        val painter = ImageRequest.Builder(LocalContext.current)
            .data("https://img.youtube.com/vi/$videoid/hqdefault.jpg")
            .crossfade(true)
            .build()


        // The image is the largest child, so it sets the Box size that the button is centred
        // within.
        AsyncImage(
            model = painter,
            contentDescription = "youtube preview",
            modifier = Modifier
                .height(calculatedHeight)
                .width(screenWidth),
            placeholder = painterResource(R.drawable.movie_placeholder),
            contentScale = ContentScale.FillWidth
        )

        // With no content, the button takes Material's minimum button size plus the 16 dp padding.
        Button(
            onClick = onClick,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(16.dp)

        ){
        }
    }
}
