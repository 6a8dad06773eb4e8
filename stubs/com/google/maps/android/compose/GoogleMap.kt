// Stand-in for maps-compose's GoogleMap composable: a plain coloured box (testTag "map") centred on the camera target.
package com.google.maps.android.compose

import android.graphics.Point
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.model.LatLng

/** The camera of the GoogleMap around a Marker; Markers outside a GoogleMap draw nothing. */
internal val LocalMapCamera = staticCompositionLocalOf<CameraPositionState?> { null }

/**
 * A tap on the box calls [onMapClick] with the LatLng under the finger (by the linear projection of
 * [com.google.android.gms.maps.Projection]); a drag pans the camera. [onMapLoaded] runs once the box
 * has a size. [content] (the Markers) is drawn inside the box.
 */
@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    properties: MapProperties = MapProperties(),
    uiSettings: MapUiSettings = MapUiSettings(),
    onMapClick: ((LatLng) -> Unit)? = null,
    onMapLoaded: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
) {
    val state = cameraPositionState
    val density = LocalDensity.current.density
    val currentOnMapClick by rememberUpdatedState(onMapClick)
    val currentOnMapLoaded by rememberUpdatedState(onMapLoaded)
    var dragging by remember { mutableStateOf(false) }
    var loaded by remember { mutableStateOf(false) }

    DisposableEffect(state) {
        state.attachedMaps++
        onDispose { state.attachedMaps-- }
    }
    // A move is seen by one recomposition as isMoving == true, then the camera settles.
    LaunchedEffect(state, state.isMoving, dragging) {
        if (state.isMoving && !dragging) {
            withFrameNanos { }
            state.isMoving = false
        }
    }
    val sized = state.size != IntSize.Zero
    LaunchedEffect(sized) {
        if (sized && !loaded) {
            loaded = true
            currentOnMapLoaded?.invoke()
        }
    }

    Box(
        modifier
            .fillMaxSize()
            .clipToBounds()
            .background(properties.mapType.colour)
            .onSizeChanged {
                state.density = density
                state.size = it
            }
            .testTag("map")
            .pointerInput(state) {
                detectTapGestures { offset ->
                    val p = state.projection ?: return@detectTapGestures
                    currentOnMapClick?.invoke(
                        p.fromScreenLocation(Point(Math.round(offset.x), Math.round(offset.y)))
                    )
                }
            }
            .pointerInput(state) {
                detectDragGestures(
                    onDragStart = {
                        dragging = true
                        state.isMoving = true
                    },
                    onDragEnd = { dragging = false },
                    onDragCancel = { dragging = false },
                ) { change, drag ->
                    change.consume()
                    state.panBy(drag.x, drag.y)
                }
            }
    ) {
        CompositionLocalProvider(LocalMapCamera provides state) {
            content?.invoke()
        }
    }
}
