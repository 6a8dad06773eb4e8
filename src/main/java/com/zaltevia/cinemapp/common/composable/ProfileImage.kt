/*
 * Draws a 128 dp square profile picture below 24 dp of top padding. When fromNetwork is true,
 * which is the default, Coil loads imageUrl asynchronously. It crossfades in over a placeholder
 * and is cropped into a circle. When fromNetwork is false, imageUrl is ignored and a bundled guest
 * image is drawn without clipping.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zaltevia.cinemapp.R

@Composable
fun ProfileImageContent(imageUrl: String, fromNetwork: Boolean = true) {
    if (fromNetwork) {
        // Padding comes before clip, so the 24 dp gap stays outside the circle and only the 128 dp
        // area is rounded.
        val profileModifier = Modifier
            .padding(top = 24.dp)
            .clip(CircleShape)
            .width(128.dp)
            .height(128.dp)
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl).crossfade(true).build(),
            contentDescription = null,
            placeholder = painterResource(id = R.drawable.movie_placeholder),
            contentScale = ContentScale.Crop,
            modifier = profileModifier
        )
    } else {
        // There is no clip here, so the guest image keeps its own shape.
        val profileModifier = Modifier
            .padding(top = 24.dp)
            .width(128.dp)
            .height(128.dp)
        Image(
            painter = painterResource(id = R.drawable.ticket_guest_img),
            contentDescription = "Guest User Image",
            modifier = profileModifier
        )
    }
}
