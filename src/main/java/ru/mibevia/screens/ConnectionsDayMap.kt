/*
 * Shows connections as markers on a Google map in Compose, picking each marker's icon and stacking
 * order from the selected index and the connection's active flag, and opens a property sheet for a
 * tapped marker. When AppData.zoomConnectionMap is off, the camera starts at the center of the
 * connections' bounding box. When it is on, points are collected while the markers compose, and
 * the camera is fitted to them once the map loads. Helper functions turn drawable resources into
 * bitmap marker icons.
 */
package ru.mibevia.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import kotlin.math.max
import kotlin.math.min
import ru.mibevia.R
import ru.mibevia.models.AppData
import ru.mibevia.models.ConnectionModel

@Composable
fun ConnectionsDayMap(connections: List<ConnectionModel>, selectedIndex: Int, onMapLoaded: () -> Unit) {
    // Holds the list from the first composition only: remember has no key, so a different list
    // passed in later is not drawn.
    val connectionsState = remember { mutableStateOf(connections) }
    // Set by the marker loop when a point enters the bounds builder; onMapLoaded reads it to skip
    // fitting when there is nothing to fit.
    val boundsHavePoints = remember {
        mutableStateOf(false)
    }
    // The connection whose marker was tapped; a non-null value shows the property sheet at the
    // end.
    val selectedModel = remember {
        mutableStateOf<ConnectionModel?>(null)
    }
    var minLat = 0.0
    var minLon = 0.0
    var maxLat = 0.0
    var maxLon = 0.0
    var centerLat = 0.0
    var centerLon = 0.0
    val mainLocation = LatLng(55.753544, 37.621202)
    var cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(mainLocation, 8f)
    }
    val mapProperties = remember {
        (
            MapProperties(
                maxZoomPreference = 20f,
                minZoomPreference = 5f
            )
        )
    }
    if (!AppData.zoomConnectionMap) {
        // Center the camera on the bounding box of all connections; 0.0 marks an unset bound, and
        // points with unset zero coordinates are left out, as from the fitted bounds below
        for (element in connectionsState.value) {
            if (element.lat == 0.0 || element.lon == 0.0) continue
            minLat = if (minLat == 0.0) element.lat else min(minLat, element.lat)
            minLon = if (minLon == 0.0) element.lon else min(minLon, element.lon)
            maxLat = if (maxLat == 0.0) element.lat else max(maxLat, element.lat)
            maxLon = if (maxLon == 0.0) element.lon else max(maxLon, element.lon)
        }
        // For example, latitudes 55.0 and 56.0 give 55.0 + 1.0 / 2 = 55.5. With no usable points,
        // every bound stays 0.0, so the center is 0.0 and the check below falls back to
        // mainLocation.
        centerLat = minLat +  (maxLat - minLat) / 2
        centerLon = minLon +  (maxLon - minLon) / 2
        if (centerLat == 0.0 || centerLon == 0.0) {
            centerLat = mainLocation.latitude
            centerLon = mainLocation.longitude
        }

        val centerPos = LatLng(centerLat, centerLon)
        // Replaces the default camera state with one that starts at the computed center, at the
        // same zoom of 8.
        cameraPositionState = rememberCameraPositionState{
            position = CameraPosition.fromLatLngZoom(centerPos, 8f)
        }
    }

    // Rebuilt on each composition and filled by the marker loop inside the map content, so it is
    // read only later, in onMapLoaded.
    val latLngBounds = LatLngBounds.builder()
    GoogleMap(
        modifier = Modifier.fillMaxSize(),
        cameraPositionState = cameraPositionState,
        properties = mapProperties,
        onMapLoaded = {
            if (boundsHavePoints.value) {
                val bounds = latLngBounds.build()
                // 200 is the padding in pixels kept between the fitted points and the map edges.
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200)
                cameraPositionState.move(cameraUpdate)
            }
            onMapLoaded()
        }
    ) {
        for (index in connectionsState.value.indices) {
            val connection = connectionsState.value[index]
            if (AppData.zoomConnectionMap && connection.lat != 0.0 && connection.lon != 0.0) {
                latLngBounds.include(LatLng(connection.lat, connection.lon))
                boundsHavePoints.value = true
            }

            val contextMap = LocalContext.current
            // Keyed by resource id, so each icon bitmap is drawn once and reused across
            // recompositions.
            val markerIcon = remember (R.drawable.ic_connection_user_marker) {
                bitmapDescriptorFromVector(contextMap, R.drawable.ic_connection_user_marker)
            }
            val selectedMarkerIcon = remember (R.drawable.ic_connection_user_marker_selected) {
                bitmapDescriptorFromVector(contextMap, R.drawable.ic_connection_user_marker_selected)
            }
            val activeMarkerIcon = remember (R.drawable.ic_connection_user_marker_active) {
                bitmapDescriptorFromVector(contextMap, R.drawable.ic_connection_user_marker_active)
            }

            var marker = markerIcon
            var zIndex = 0f
            // Active overrides selected: a connection that is both gets the active icon and zIndex
            // 2, below the 3 of a selected inactive marker but above plain markers at 0.
            if (selectedIndex == index) {
                marker = selectedMarkerIcon
                zIndex = 3f
            }
            if (connection.active) {
                marker = activeMarkerIcon
                zIndex = 2f
            }

            val markerState = rememberUpdatedMarkerState(position = LatLng(connection.lat, connection.lon))
            // Returning true consumes the tap, so the map skips its default camera move and info
            // window.
            val onMarkerClick: (Marker) -> Boolean = remember(connection) {
                {
                    selectedModel.value = connection
                    true
                }
            }
            // Anchor (0, 0) pins the icon's top-left corner to the point, and the info window sits
            // at the icon's top center.
            Marker(
                state = markerState,
                icon = marker,
                anchor = Offset(0f, 0f),
                infoWindowAnchor = Offset(.5f, 0f),
                zIndex = zIndex,
                onClick = onMarkerClick
            )
        }
    }

    // Dismissing the sheet clears selectedModel, which removes the sheet on the next composition.
    selectedModel.value?.let { connection ->
        ConnectionPropertySheet(
            showSheet = true,
            connection = connection,
            onDismissRequest = { selectedModel.value = null }
        )
    }
}

/**
 * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap and returns null if the
 * resource cannot be loaded. The bounds must be set before draw, because a drawable's bounds start
 * out empty.
 */
fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
    val drawable = ContextCompat.getDrawable(context, vectorResId) ?: return null
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

fun bitmapDescriptorFromVectorWithFallbackSize(context: Context, @DrawableRes vectorResId: Int): BitmapDescriptor? {
    val drawable = ContextCompat.getDrawable(context, vectorResId) ?: return null
    // Drawables without an intrinsic size, such as color drawables, report -1. Those dimensions
    // become 100 pixels so that createBitmap gets a positive size, and the drawable is then
    // stretched to fill the canvas.
    val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 100
    val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 100

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
