/*
 * Shows a scrollable list of stations fetched from the current server, one card per station, with
 * a loader while fetching and an error sheet on failure or empty data. ListScreen owns the loading
 * flag, the error state and the list. The refresh button sets the flag, which starts a fetch that
 * fills the list and clears the flag. Each StationItem renders a card from a StationModel, decodes
 * its flat measurement array through measurementsListFromIntArray and opens a property sheet on
 * tap.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import ru.mibevia.R
import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.app_ui.RefreshButtonStart
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData
import ru.mibevia.models.MeasurementModel
import ru.mibevia.models.StationModel
import ru.mibevia.torrirex.StationsService

@Composable
fun ListScreen(onAction: (Int) -> Unit) {
    // Starts true so the first composition fetches at once; the refresh button sets it again.
    val loadData = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val list = remember { mutableStateOf<List<StationModel>?>(emptyList()) }
    val scrollState = rememberScrollState()

    RefreshButtonStart {
        loadData.value = true
    }

    if (loadData.value) {
        // Clearing the list while loading empties the column, since a null list renders no items.
        list.value = null
        // The key never changes, so this effect restarts only because the enclosing if leaves
        // composition when loadData turns false and enters it again on the next refresh.
        LaunchedEffect(UInt) {
            val service = StationsService(
                AppData.currentServer,
                AppData.SERVICE_PORT
            )
            list.value = service.stations()
            // Clearing the flag hides the loader and takes this effect out of composition; the
            // lines below still run because nothing between them suspends.
            loadData.value = false
            if(service.error){
                errorMessage.value = service.errorMessage
                error.value = true
            }
            // A null result fails this check, so only an empty list shows the no-data message, and
            // only without a service error, so an unreachable server keeps its own message.
            else if(list.value?.size == 0){
                errorMessage.value = AppData.textNoDataAviable
                error.value = true
            }
        }
    }

    LoaderTransparent(loadData.value)
    // Dismissing the sheet clears only the error flag; the message stays until the next failure
    // overwrites it.
    ErrorSheet(error.value, errorMessage.value, { error.value = false })

    Column(modifier = Modifier
        .fillMaxWidth()
        .verticalScroll(scrollState)) {
        list.value?.forEach {
            StationItem(it)
        }
    }
}

@Composable
fun StationItem(station: StationModel){
    val sheetOpen = remember { mutableStateOf(false) }
    val measurementWidth = remember { mutableStateOf(0.dp) }
    val measurementHeight = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    Card(
        onClick = {
            sheetOpen.value = true
        },
        colors = CardDefaults.cardColors(containerColor = AppColor.middle),
        shape = RectangleShape,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
    ) {
        // Measures the width inside the padding and derives the chart height as one twenty-fifth
        // of it, so a box 350 dp wide gives a height of 14 dp.
        Box(modifier = Modifier.fillMaxWidth().padding(8.dp).onGloballyPositioned { coordinates ->
            coordinates.size.let {
                measurementWidth.value = with(density) { it.width.toDp() }
                measurementHeight.value = (measurementWidth.value.value/25f).dp
            }
        }) {
            Column {
                Row (modifier = Modifier.padding(bottom = 4.dp)){
                    Row (verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Icon(painterResource(R.drawable.ic_circle_filled), null, tint = if(station.active) AppColor.online else AppColor.offline)
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(station.name, style = TextStyle(fontSize = 14.sp, lineHeight = 2.em), fontWeight =  FontWeight.Bold)
                    }
                }
                // The first figure is the sum of the four counts, so 8 GPS, 6 GLO, 5 GAL and 4 BDS
                // show Sats: 23.
                Text("Sats: ${station.gps_sats_count + station.glo_sats_count + station.gal_sats_count + station.bds_sats_count}   GPS:${station.gps_sats_count}  GLO:${station.glo_sats_count}  GAL:${station.gal_sats_count}  BDS:${station.bds_sats_count}", style = TextStyle(fontSize = 12.sp, lineHeight = 1.5.em))
                HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp))
                val measurements = measurementsListFromIntArray(station.measurements)
                Measurements(measurementHeight.value, AppColor.middle, measurements){
                }
            }
        }
    }
    // The sheet is composed only while open, and its dismiss callback closes it.
    if(sheetOpen.value){
        StationPropertySheet(sheetOpen.value, station.code, station.name) { sheetOpen.value = false }
    }
}

/**
 * Splits a flat array into records of 25 values: the first is the day and the next 24 fill
 * percents in order, so 50 values give two records. A trailing group shorter than 25 is never
 * added, so 60 values also give two records, and an empty array gives an empty list.
 */
fun measurementsListFromIntArray(measurements: IntArray): MutableList<MeasurementModel> {
    val result = mutableListOf<MeasurementModel>()
    var row = 0
    var item: MeasurementModel? = null
    measurements.forEach { percentage ->
        if(item == null) {
            item = MeasurementModel()
            item.percents = IntArray(24)
        }
        // Because row resets to 0 after each record, this is true exactly at the start of a
        // record; positions 1 to 24 then map to percents indices 0 to 23.
        if (row % 25 == 0){
            item.day = percentage
        } else {
            item.percents[row - 1] = percentage
        }
        row ++
        if(row >= 25){
            // A record is stored only after its 24th percentage is written, and clearing item
            // makes the next value start a fresh record.
            result.add(item)
            item = null
            row = 0
        }
    }
    return result
}
