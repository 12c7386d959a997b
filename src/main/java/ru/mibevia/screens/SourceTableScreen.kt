/*
 * Shows a table fetched from the current server as a striped four-column list, with a loader
 * overlay, an error sheet and a refresh button. Pressing refresh sets the processing flag. While
 * the flag is set, the table is cleared and an effect asks SourceTableService for rows, then
 * clears the flag. It raises the error sheet if the service reported an error or returned no rows.
 * HeaderCell and DataCell size text by Row weight, so header and data columns share widths.
 */
package ru.mibevia.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.app_ui.RefreshButtonStart
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData
import ru.mibevia.models.SourceTableItemModel
import ru.mibevia.torrirex.SourceTableService

@Composable
fun SourceTableScreen(onAction: (Int) -> Unit) {
    var processing = remember {mutableStateOf(true) }
    var error = remember {mutableStateOf(false) }
    var errorMessage = remember {mutableStateOf("") }
    // Null marks a table being reloaded; it starts as an empty list, so the first composition
    // shows just the header.
    var table = remember { mutableStateOf<List<SourceTableItemModel>?>(listOf()) }

    RefreshButtonStart {processing.value = true}

    if(processing.value){
        table.value = null
        // The key is the constant UInt companion, so recomposition does not restart the effect; it
        // launches once each time this branch enters composition (once per refresh) and is
        // cancelled when processing turns false.
        LaunchedEffect(UInt) {
            val service =  SourceTableService(AppData.currentServer, AppData.SOURCE_TABLE_PORT)
            table.value = service.sourceTable()
            processing.value = false
            if(service.error){
                errorMessage.value = service.errorMessage
                error.value = true
            }
            else if(table.value?.size == 0){
                errorMessage.value = AppData.textNoDataAviable
                error.value = true
            }
        }
    }
    LoaderTransparent(processing.value)
    // Dismissing clears only the flag; the message stays until the next failure overwrites it.
    ErrorSheet(error.value, errorMessage.value, {error.value = false})

    LazyColumn(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weights sum to 1.0 and must match the DataCell weights below, or the
                // columns will not line up.
                HeaderCell("Stream", 0.45f)
                HeaderCell("Format", 0.25f)
                HeaderCell("Lat", 0.15f)
                HeaderCell("Lon", 0.15f)
            }
        }
        // Even indices get AppColor.middle and odd ones AppColor.dark, so row 0 is middle, row 1
        // dark.
        table.value?.forEachIndexed { index, item ->
            val rowColor = if (index % 2 == 0) AppColor.middle else AppColor.dark
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().background(color = rowColor),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Ячейки таблицы
                    DataCell(item.stream, 0.45f)
                    DataCell(item.format, 0.25f)
                    DataCell(item.latitude, 0.15f)
                    DataCell(item.longitude, 0.15f)
                }
            }
        }
    }
}
@Composable
fun RowScope.HeaderCell(text: String, weight: Float) {
    Text(
        text = text,
        modifier = Modifier.weight(weight).padding(8.dp),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
@Composable
fun RowScope.DataCell(text: String, weight: Float) {
    Text(
        text = text,
        modifier = Modifier.weight(weight).padding(horizontal = 4.dp, vertical = 8.dp),
        fontSize = 14.sp,
    )
}
