// Stand-in for maps-compose's CameraPositionState: the camera as snapshot state, moved by code, tests or drags on the map.
package com.google.maps.android.compose

import android.graphics.Point
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/**
 * While a GoogleMap shows this state, every change of [position] (a [move], a direct set, a drag)
 * raises [isMoving]; it falls back to false one frame after the move (or when the drag ends).
 */
class CameraPositionState(
    position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)
) {
    private var current by mutableStateOf(position)

    var position: CameraPosition
        get() = current
        set(value) {
            current = value
            if (attachedMaps > 0) isMoving = true
        }

    var isMoving: Boolean by mutableStateOf(false)
        internal set

    internal var size by mutableStateOf(IntSize.Zero)
    internal var density = 1f
    internal var attachedMaps = 0

    /** Null until a map showing this state has a size. */
    val projection: Projection?
        get() = if (attachedMaps > 0 && size != IntSize.Zero)
            Projection(current, size.width, size.height, density) else null

    fun move(update: CameraUpdate) {
        position = update.applyTo(current, size.width, size.height, density)
    }

    /** Shifts the target by a drag of (dx, dy) pixels (content follows the finger). */
    internal fun panBy(dx: Float, dy: Float) {
        val p = projection ?: return
        val target = p.fromScreenLocation(
            Point(Math.round(size.width / 2f - dx), Math.round(size.height / 2f - dy))
        )
        position = CameraPosition(target, current.zoom, current.tilt, current.bearing)
    }

    companion object {
        val Saver: Saver<CameraPositionState, *> = listSaver(
            save = {
                val c = it.position
                listOf(c.target.latitude, c.target.longitude, c.zoom.toDouble(), c.tilt.toDouble(), c.bearing.toDouble())
            },
            restore = {
                CameraPositionState(
                    CameraPosition(LatLng(it[0], it[1]), it[2].toFloat(), it[3].toFloat(), it[4].toFloat())
                )
            }
        )
    }
}

@Composable
inline fun rememberCameraPositionState(
    key: String? = null,
    crossinline init: CameraPositionState.() -> Unit = {}
): CameraPositionState = rememberSaveable(key = key, saver = CameraPositionState.Saver) {
    CameraPositionState().apply(init)
}
