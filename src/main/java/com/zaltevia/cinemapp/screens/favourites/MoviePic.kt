/*
 * Loads one poster with Coil's AsyncImage and sizes its box from a single factor. For example,
 * sizeFactor 1.5 gives 150 x 225 dp, and the 3 dp padding comes out of that box.
 */
package com.zaltevia.cinemapp.screens.favourites

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale
import com.zaltevia.cinemapp.R

/**
 * Poster of a favourite movie loaded from [url], [sizeFactor] times a 100 x 150 dp poster.
 */
@Composable
fun moviePic(sizeFactor: Float, url: String) {
    // The placeholder shows until the image arrives, crossfade blends the image in, and Scale.FIT
    // fits the whole image without cropping.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(url)
            .crossfade(true)
            .scale(Scale.FIT)
            .build(),
        contentDescription = null,
        modifier = Modifier
            .width((100 * sizeFactor).dp)
            .height((150 * sizeFactor).dp)
            .padding(3.dp),
        placeholder = painterResource(R.drawable.movie_placeholder),
    )
}
