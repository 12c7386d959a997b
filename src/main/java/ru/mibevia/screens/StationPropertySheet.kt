/*
 * Shows a bottom sheet of one station's properties to admin accounts: the station's name, its
 * satellites and its measurements. While show is true, a launched effect loads the data for code
 * through StationsService, then either opens the list sheet or, if the service reports an error,
 * hides the loader and opens ErrorSheet with the service's message. A transparent loader covers
 * the screen from the start and is turned off either on error or by Measurements through
 * onComplete. Measured sheet width sets the box size passed to Measurements, so item sizing
 * follows layout rather than the data.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData
import ru.mibevia.models.StationPropertyModel
import ru.mibevia.torrirex.StationsService

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationPropertySheet(
    show: Boolean,
    code: String,
    name: String,
    onDismissRequest: () -> Unit
) {
    // The sheet opens straight to full height, with no half-expanded stop.
    val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val processing = remember { mutableStateOf(true) }

    // processListSheet, processLoader and noData decide which of the list sheet, the loader and
    // the error sheet is shown. processLoader starts true so the loader is visible before loading
    // begins.
    val processListSheet = remember { mutableStateOf(false) }
    val processLoader = remember { mutableStateOf(true) }
    val errorLoading = remember { mutableStateOf("") }
    val noData = remember { mutableStateOf(false) }

    val stationProperty = remember {
        mutableStateOf(
            StationPropertyModel()
        )
    }

    // Both widths stay at 0.dp until the first layout pass of the sheet content, so Measurements
    // may first receive a zero box size.
    val listWidth = remember { mutableStateOf(0.dp) }
    val itemWidth = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // Non-admin accounts get nothing rendered, whatever show is.
    if (!AppData.account.admin) return

    if (show) {

        // The key is a constant, so recomposition does not restart the load; it runs again only
        // when this branch leaves composition and comes back when show turns false and then true.
        LaunchedEffect(UInt) {
            val service = StationsService(AppData.currentServer, AppData.SERVICE_PORT)
            stationProperty.value = service.stationProperty(code)

            // The list sheet is switched on first and switched off again below on error, so after
            // a failed load only the error sheet remains.
            processing.value = false
            processListSheet.value = true

            if (service.error) {
                errorLoading.value = service.errorMessage
                noData.value = true
                processListSheet.value = false
                processLoader.value = false
            }
        }

        LoaderTransparent(
            visible = processLoader.value
        )

        // Keyed on onDismissRequest so the same lambda is reused across recompositions until the
        // caller passes a new callback. Closing the error sheet clears noData before handing
        // dismissal to the caller.
        val onErrorDismiss = remember(onDismissRequest) {
            {
                noData.value = false
                onDismissRequest()
            }
        }
        ErrorSheet(
            show = noData.value,
            text = errorLoading.value,
            onDismissRequest = onErrorDismiss
        )

        // The list sheet is composed only after a load that reported no error.
        if (processListSheet.value) {
            val onListDismiss = remember(onDismissRequest) {
                {
                    onDismissRequest()
                }
            }

            ModalBottomSheet(
                onDismissRequest = onListDismiss,
                modifier = Modifier.fillMaxWidth(),
                sheetState = modalSheetState,
                containerColor = AppColor.dark,
                scrimColor = Color.Transparent
            ) {
                // The size is measured after the horizontal padding, so for example a 392dp-wide
                // sheet gives a 360dp box and a 14.4dp item width.
                Box(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                        .fillMaxWidth()
                        .onGloballyPositioned { coordinates ->
                            listWidth.value = with(density) { coordinates.size.width.toDp() }
                            // one item takes a 25th of the measured width
                            itemWidth.value = (listWidth.value.value / 25f).dp
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = name,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 24.dp),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                fontSize = 14.sp,
                                lineHeight = 2.em
                            )
                        )
                        // The satellites block and its spacer are skipped when the list is empty,
                        // leaving the name directly above the measurements.
                        if (stationProperty.value.satellites.isNotEmpty()) {
                            Satellites(
                                satellites = stationProperty.value.satellites
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                        }

                        // On success the loader stays visible until Measurements calls onComplete.
                        // Only the error path turns it off earlier.
                        Measurements(
                            boxSizeDp = itemWidth.value,
                            boxColorBorder = AppColor.dark,
                            measurements = stationProperty.value.measurements,
                            onComplete = { processLoader.value = false }
                        )
                    }
                }
            }
        }
    }
}
