/*
 * Renders a compact text table of satellites grouped by system. Satellites walks a fixed list of
 * four system codes and passes the whole satellite list to SatellitesRow for each one.
 * SatellitesRow keeps the matching satellites and skips empty systems. For the rest it shows a
 * bold label beside a comma-separated list of ids with their signals. Rows follow the fixed code
 * order, not the input order.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.mibevia.models.SatelliteModel

@Composable
fun Satellites(satellites: List<SatelliteModel>) {

    // Only these codes get rows, so satellites with any other sys value are never shown.
    val systems = listOf("GPS", "GLO", "GAL", "BDS")

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // One row per satellite system; each row filters the full list itself
        for (sys in systems) {
            SatellitesRow(sys, satellites)
        }
    }
}
@Composable
fun SatellitesRow(sys: String, satellites: List<SatelliteModel>){
    val sats = (satellites.filter { sat -> sat.sys == sys })
    // Returning before Row emits nothing, so a system with no satellites leaves no blank row.
    if (sats.size == 0) return
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val style = TextStyle(fontSize = 10.sp)
        Box(modifier = Modifier.fillMaxWidth(0.1f)) {
            Text(text = "$sys:", fontWeight = FontWeight.Bold, style = style)
        }
        Box(modifier = Modifier.fillMaxWidth(0.9f).padding(start = 0.dp)) {
            // Ids 3.0 and 12.0 with signals L1 and L5 give "03(L1), 12(L5)". toInt drops any
            // fraction and padStart pads to two digits. dropLast(2) then cuts the trailing ", ".
            Text(text = buildString {
                    sats.forEach {
                        append (
                            it.id.toInt().toString().padStart(2, '0') + "(" +
                                    it.signals + "), "
                        )}
                }.dropLast(2),
                textAlign = TextAlign.Left,
                softWrap = true,
                style = style)
        }
    }}
