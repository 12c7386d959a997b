/*
 * Loads the station list from a stations service and shows each station as a labelled marker on a
 * Google map, with a loader and an error sheet. The processing flag drives the flow: it starts
 * true, the refresh button sets it true again, and while it is true the markers are cleared and a
 * fetch runs that sets it back to false. Tapping a marker stores that station in the selection
 * state, which opens a property sheet until dismissed.
 */
package ru.mibevia.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState

import ru.mibevia.R
import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.app_ui.RefreshButtonStart
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData
import ru.mibevia.models.CoordinateModel
import ru.mibevia.models.StationModel
import ru.mibevia.torrirex.StationsService

@Composable
fun MapGoogleScreen(
    onAction: (Int) -> Unit,
) {
    val processing = remember { mutableStateOf(true) }
    val errorSheet = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf("") }
    // Null means nothing to draw, which is the state while a fetch runs.
    val fetchedData = remember { mutableStateOf<List<StationModel>?>(listOf()) }
    val selectedData = remember { mutableStateOf<StationModel?>(null) }

    RefreshButtonStart {
        processing.value = true
    }

    if (processing.value) {
        // Runs on every recomposition while loading, so the markers disappear until the fetch
        // finishes.
        fetchedData.value = null
        // The key never changes, but the effect sits inside the if: it leaves composition when
        // processing turns false and starts a fresh fetch each time processing turns true again.
        LaunchedEffect(UInt) {
            val service = StationsService(AppData.currentServer, AppData.SERVICE_PORT)
            // Sorting by code descending sets the stacking order used below: codes 30, 20, 10 get
            // zIndex 0, 1, 2, so station 10 is drawn on top.
            fetchedData.value = service.stations().sortedByDescending { it.code }
            processing.value = false
            if (service.error) {
                errorText.value = service.errorMessage
                errorSheet.value = true
            }
            // Only without a service error, so an unreachable server keeps its own message.
            else if (fetchedData.value?.isEmpty() == true) {
                errorText.value = AppData.textNoDataAviable
                errorSheet.value = true
            }
        }
    }

    LoaderTransparent(visible = processing.value)
    ErrorSheet(show = errorSheet.value, text = errorText.value, onDismissRequest = {
        errorSheet.value = false
    })

    // Fixed starting point for the camera; the initializer runs once, so later recompositions keep
    // the user's pan and zoom.
    val pos = LatLng(
        53.9345297491, 37.9278348815
    )
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(pos, 7f)
    }

    GoogleMap(
        modifier = Modifier.fillMaxSize(),
        cameraPositionState = cameraPositionState,
    ) {
        var z = 0f
        fetchedData.value?.forEach { station ->
            val coordinate: CoordinateModel = station.coordinates[0]
            val state = rememberUpdatedMarkerState(position = LatLng(
                coordinate.val1,
                coordinate.val2
            ))
            MarkerComposable(
                state = state,
                zIndex = z,
                anchor = Offset(0f, 0.5f),
                onClick = {
                    selectedData.value = station
                    true
                }
            ) {
                StationGoogleMarker(station)
            }
            z++
        }

    }

    // Admin accounts get the full sheet, which takes only the station's code and name. Other
    // accounts get the short sheet with the whole station. Dismissing either clears the selection,
    // which closes it.
    if (selectedData.value != null) {
        if (AppData.account.admin) {
            StationPropertySheet(
                show = true,
                code = selectedData.value!!.code,
                name = selectedData.value!!.name,
                onDismissRequest = {
                    selectedData.value = null
                })
        } else {
            StationShortPropertySheet(
                showSheet = true,
                station = selectedData.value!!,
                onDismissRequest = {
                    selectedData.value = null
                })
        }
    }
}

/**
 * Draws the marker content: the station's on or off icon next to a label with its name and total
 * satellite count, on a rounded background.
 */
@Composable
fun StationGoogleMarker(
    station: StationModel
) {
    // Adds the four constellation counts, e.g. 8 + 5 + 3 + 2 = 18, so the label reads "name(18)".
    val satsCount =
        station.gps_sats_count + station.glo_sats_count + station.gal_sats_count + station.bds_sats_count
    val name =
        "${station.name}($satsCount)"
    val style = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .background(
                    color = AppColor.hintBackground, shape = RoundedCornerShape(16.dp)
                )
                .padding(end = 2.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val color = if (station.active) AppColor.stationOnline else AppColor.stationOffline
                val icon = if (station.active) R.drawable.ic_station_marker_on
                else R.drawable.ic_station_marker_off
                Icon(
                    modifier = Modifier
                        .size(24.dp),
                    painter = painterResource(icon),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
                Spacer (modifier = Modifier.width(2.dp))
                Text(
                    text = name,
                    color = AppColor.dark,
                    style = style,
                )
            }

        }
    }
}
