// Stand-in for maps-compose's Marker, MarkerState and rememberMarkerState: a small clickable title label on the plain map.
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.concurrent.atomic.AtomicInteger

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position: LatLng by mutableStateOf(position)

    companion object {
        val Saver: Saver<MarkerState, LatLng> = Saver(save = { it.position }, restore = { MarkerState(it) })
    }
}

@Composable
fun rememberMarkerState(key: String? = null, position: LatLng = LatLng(0.0, 0.0)): MarkerState =
    rememberSaveable(key = key, saver = MarkerState.Saver) { MarkerState(position) }

private val markerIds = AtomicInteger()
private val labelStyle = TextStyle(color = Color.Black, fontSize = 11.sp)

/**
 * Drawn at its projected position (bottom centre on the point), with testTag = title ("marker"
 * when untitled). A tap calls [onClick]; when that returns false the camera centres on the marker
 * and its info window (title and snippet, testTag "<title> info") opens; a tap on that calls
 * [onInfoWindowClick].
 */
@Composable
fun Marker(
    state: MarkerState = rememberMarkerState(),
    snippet: String? = null,
    tag: Any? = null,
    title: String? = null,
    visible: Boolean = true,
    onClick: (Marker) -> Boolean = { false },
    onInfoWindowClick: (Marker) -> Unit = {},
) {
    val camera = LocalMapCamera.current ?: return
    var infoShown by remember { mutableStateOf(false) }
    val marker = remember {
        lateinit var m: Marker
        m = Marker("m" + markerIds.getAndIncrement(), MarkerOptions().position(state.position),
            Runnable { infoShown = m.isInfoWindowShown })
        m
    }
    SideEffect {
        if (marker.position != state.position) marker.position = state.position
        if (marker.title != title) marker.title = title
        if (marker.snippet != snippet) marker.snippet = snippet
        marker.tag = tag
    }
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnInfoWindowClick by rememberUpdatedState(onInfoWindowClick)
    if (!visible) return
    val name = title ?: "marker"

    // Unlike maps-compose, where the map itself draws markers and no Compose node stands for one,
    // each marker here is a Compose label placed with its bottom centre on the projected point;
    // while the camera has no projection it is measured but never placed.
    Column(
        Modifier.layout { measurable, _ ->
            val placeable = measurable.measure(Constraints())
            layout(placeable.width, placeable.height) {
                val point = camera.projection?.toScreenLocation(state.position)
                if (point != null) placeable.place(point.x - placeable.width / 2, point.y - placeable.height)
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The info window is a Compose text above the label that a test can find and click, not a
        // window drawn by the map as in maps-compose.
        if (infoShown) {
            BasicText(
                listOfNotNull(title, snippet).joinToString("\n"),
                style = labelStyle,
                modifier = Modifier
                    .testTag("$name info")
                    .clickable { currentOnInfoWindowClick(marker) }
                    .background(Color.White)
                    .padding(horizontal = 6.dp, vertical = 3.dp),
            )
        }
        BasicText(
            title ?: "\u25CF",
            style = labelStyle,
            modifier = Modifier
                .testTag(name)
                .clickable {
                    if (!currentOnClick(marker)) {
                        camera.move(CameraUpdateFactory.newLatLngZoom(state.position, camera.position.zoom))
                        marker.showInfoWindow()
                    }
                }
                .background(Color(0xFFFFF3C4))
                .padding(horizontal = 4.dp, vertical = 1.dp),
        )
    }
}
