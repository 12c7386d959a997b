/*
 * Renders connections as a vertically scrolling table whose rows share one horizontal scroll
 * position, so all columns slide together. Column widths are first measured across every row, then
 * each row is drawn with cells of those widths. Tapping a row marks that model as selected, stores
 * its index and reports it through onSelected. Active connections take the online colour ahead of
 * the selection highlight.
 */
package ru.mibevia.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import ru.mibevia.app_ui.TableCell
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData
import ru.mibevia.models.ConnectionModel

@Composable
fun ConnectionsDayList(connections: List<ConnectionModel>, onListLoaded: () -> Unit, onSelected: (Int) -> Unit) {
    // Keyed on connections, so passing a new list object replaces this state, while the selected
    // index below is unkeyed and survives list changes.
    val modelList  = remember(connections) { mutableStateOf(connections) }
    // -1 matches no row index, so nothing is amber until the first tap.
    var indexSelected by remember { mutableStateOf(-1) }
    val scrollStateV = rememberScrollState()
    val scrollStateH = rememberScrollState()

    var modifier: Modifier
    // Keyed on maxValue, so the effect restarts, cancelling any running animation, whenever
    // content height changes, for example when rows are added.
    LaunchedEffect(scrollStateV.maxValue) {
        // Вызываем анимированную прокрутку к самому низу (последнему элементу) при изменении списка
        scrollStateV.animateScrollTo(scrollStateV.maxValue)
    }
    Column (modifier = Modifier.fillMaxWidth().verticalScroll(state = scrollStateV)) {
        val fontSize = 12.sp
        val fontLine = 2.em
        val textStyle =  TextStyle(fontSize = fontSize, lineHeight = fontLine)
        // Widths start at zero and only grow, so with an empty list every column stays 0.dp and no
        // rows are drawn.
        var timeColWidth = 0.dp
        var speedColWidth = 0.dp
        var timeConnectionColWidth = 0.dp
        var stationColWidth = 0.dp
        var serverColWidth = 0.dp
        var roverColWidth = 0.dp

        // рассчитываем ширину каждой колонки как максимальную ширину из этой колонки
        for (i in modelList.value.indices) {
            val conn = modelList.value[i]
            // Each model's id is overwritten with its position in the current list.
            conn.id = i
            timeColWidth = maxOf(timeColWidth, AppData.textWidthDp(conn.time, textStyle))
            // Width is measured on the raw number even when it is 0, though the cell then shows an
            // empty string; with all speeds 0 the column keeps the width of "0".
            speedColWidth = maxOf(speedColWidth, AppData.textWidthDp(conn.speed.toString(), textStyle))
            timeConnectionColWidth = maxOf(AppData.textWidthDp(conn.connectionTime, textStyle), timeConnectionColWidth)
            stationColWidth = maxOf(AppData.textWidthDp(conn.station, textStyle), stationColWidth)
            serverColWidth = maxOf(AppData.textWidthDp(conn.server, textStyle), serverColWidth)
            roverColWidth = maxOf(AppData.textWidthDp(conn.rover, textStyle), roverColWidth)
        }
        for (cIndex in modelList.value.indices) {
            val connection = modelList.value[cIndex]
            val isEvenRow = cIndex % 2 == 0 // строки на четных индексах
            // Every row shares scrollStateH, so scrolling one row scrolls them all; backgrounds
            // alternate, index 0 middle, index 1 dark.
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollStateH)
                .padding(vertical = 4.dp)
                .background(if (isEvenRow) AppColor.middle else AppColor.dark)
                .clickable {
                    // Clearing every flag first leaves at most one model selected.
                    modelList.value.forEach {
                        it.selected = false
                    }
                    connection.selected = false
                    // Writing this state recomposes the table, and the new index then drives the
                    // amber colour.
                    indexSelected = cIndex
                    modelList.value[indexSelected].selected = true
                    onSelected(indexSelected)
                }
            Row(modifier) {
                // Colour priority: active rows are online-coloured, else the selected row is amber,
                // else null for the default. A local, as a state written here would recompose
                // without end.
                var modelColor = if (connection.active) AppColor.online else null
                // Example: an active selected row stays online-coloured; an inactive selected row
                // turns amber.
                if (modelColor == null && cIndex == indexSelected) modelColor = AppColor.amber
                val speed = if (connection.speed != 0) connection.speed.toString() else ""
                TableCell(connection.time, timeColWidth, textStyle, modelColor)
                TableCell(connection.connectionTime, timeConnectionColWidth, textStyle, modelColor)
                // Only admin accounts see the speed column, though its width is computed for
                // everyone.
                if (AppData.account.admin)
                    TableCell(speed, speedColWidth, textStyle, modelColor, TextAlign.End)
                TableCell(connection.station, stationColWidth, textStyle, modelColor, TextAlign.Center)
                TableCell(connection.server, serverColWidth, textStyle, modelColor, TextAlign.Center)
                TableCell(connection.rover, roverColWidth, textStyle, modelColor)
            }
        }
        // Called during composition, so it runs on every recomposition of this column, not just
        // once.
        onListLoaded()
    }
}
