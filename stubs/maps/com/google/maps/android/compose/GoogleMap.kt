// Stand-in for the Google Maps Compose map, whose real renderer lives in Google Play services and
// never draws on this host. GoogleMap is a plain box: each marker sits at its position relative to
// the camera (a linear projection, 256 * 2^zoom dp for 360 degrees), a tap calls its onClick, and
// onMapLoaded comes once the box is laid out.
package com.google.maps.android.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

class MapProperties(val maxZoomPreference: Float = 21f, val minZoomPreference: Float = 3f)

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)) {
    var position by mutableStateOf(position)
    internal var size by mutableStateOf(IntSize.Zero)
    internal var density = 1f
    internal var properties = MapProperties()

    // Pixels per degree at the current zoom.
    internal fun scale() = 256f * 2f.pow(position.zoom) / 360f * density

    /** Centres the camera on the bounds and zooms so that they fit inside the padding. */
    fun move(update: CameraUpdate) {
        val sw = update.bounds.southwest
        val ne = update.bounds.northeast
        val centre = LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2)
        val perDegree = 256f / 360f * density
        // Before the box is laid out, size is zero, so each side clamps to 1 px and the zoom falls
        // to minZoomPreference; the real map throws IllegalStateException for a padded bounds
        // update before layout.
        val width = (size.width - 2 * update.padding).coerceAtLeast(1) / perDegree
        val height = (size.height - 2 * update.padding).coerceAtLeast(1) / perDegree
        val fit = log2(min(width / (ne.longitude - sw.longitude), height / (ne.latitude - sw.latitude)))
        val zoom = fit.toFloat().coerceIn(properties.minZoomPreference, properties.maxZoomPreference)
        position = CameraPosition(centre, zoom)
    }
}

/**
 * This uses remember, so the camera does not survive activity re-creation here, unlike the
 * library's version, which keeps it with rememberSaveable.
 */
@Composable
fun rememberCameraPositionState(init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    remember { CameraPositionState().apply(init) }

class MarkerState(position: LatLng) {
    var position by mutableStateOf(position)
}

@Composable
fun rememberUpdatedMarkerState(position: LatLng): MarkerState =
    remember { MarkerState(position) }.also { it.position = position }

private val LocalCamera = compositionLocalOf<CameraPositionState?> { null }

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    properties: MapProperties = MapProperties(),
    onMapLoaded: () -> Unit = {},
    content: @Composable () -> Unit = {}
) {
    var loaded by remember { mutableStateOf(false) }
    cameraPositionState.properties = properties
    cameraPositionState.density = LocalDensity.current.density
    Box(
        modifier = modifier
            .clipToBounds()
            .background(Color(0xFFB4C8B4))
            .testTag("GoogleMap")
            .onGloballyPositioned { coordinates ->
                cameraPositionState.size = coordinates.size
                if (!loaded) {
                    loaded = true
                    onMapLoaded()
                }
            }
    ) {
        CompositionLocalProvider(LocalCamera provides cameraPositionState, content = content)
    }
}

@Composable
fun Marker(
    state: MarkerState,
    icon: BitmapDescriptor? = null,
    anchor: Offset = Offset(0.5f, 1f),
    infoWindowAnchor: Offset = Offset(0.5f, 0f),
    zIndex: Float = 0f,
    onClick: (Marker) -> Boolean = { false }
) {
    // The result of onClick is ignored and there is no info window here; in the real map,
    // returning false also centres the camera on the marker and opens its info window.
    MarkerComposable(state = state, zIndex = zIndex, anchor = anchor, onClick = onClick) {
        if (icon != null) Image(icon.bitmap.asImageBitmap(), null)
        else Box(Modifier.size(24.dp).background(Color.Red, CircleShape))
    }
}

@Composable
fun MarkerComposable(
    state: MarkerState,
    zIndex: Float = 0f,
    anchor: Offset = Offset(0.5f, 1f),
    onClick: (Marker) -> Boolean = { false },
    content: @Composable () -> Unit
) {
    val camera = LocalCamera.current ?: return
    Box(
        modifier = Modifier
            .zIndex(zIndex)
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                val scale = camera.scale()
                val target = camera.position.target
                val x = camera.size.width / 2f + (state.position.longitude - target.longitude) * scale
                val y = camera.size.height / 2f - (state.position.latitude - target.latitude) * scale
                layout(placeable.width, placeable.height) {
                    placeable.place(
                        (x - anchor.x * placeable.width).roundToInt(),
                        (y - anchor.y * placeable.height).roundToInt()
                    )
                }
            }
            .semantics { contentDescription = "Marker ${state.position.latitude},${state.position.longitude}" }
            .clickable { onClick(Marker(state.position)) }
    ) {
        content()
    }
}
