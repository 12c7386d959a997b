/*
 * Shows a station summary in a modal bottom sheet: its name, its code (plus an _MSM variant when
 * msm is set), satellite counts per constellation with their total, and a measurements view. The
 * content box measures its own width after layout and derives a cell width that Measurements uses,
 * so the grid scales to the sheet's actual width. The sheet is composed only while showSheet is
 * true. Closing is reported through onDismissRequest, and the caller must turn showSheet off.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

import ru.mibevia.models.AppColor
import ru.mibevia.models.StationModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationShortPropertySheet(showSheet: Boolean, station: StationModel, onDismissRequest: () -> Unit){
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Both widths start at zero, so the first composition hands Measurements a zero cell width.
    // The real value arrives once onGloballyPositioned fires and triggers recomposition.
    var gridWidth by remember { mutableStateOf(0.dp) }
    var cellWidth by remember { mutableStateOf(0.dp) }
    // Density is captured here because the layout callback reports pixels and must convert them to
    // dp.
    val density = LocalDensity.current
    // State is remembered outside this branch, so the measured widths survive while the sheet is
    // hidden.
    if (showSheet) {
        ModalBottomSheet(
            onDismissRequest = { onDismissRequest() },
            modifier = Modifier.fillMaxWidth(),
            sheetState = sheetState,
            containerColor = AppColor.dark,
            scrimColor = Color.Transparent
        ) {
            // onGloballyPositioned comes after padding, so it sees the width inside the 16 dp side
            // paddings. For example, a 392 dp sheet gives 360 dp, and cellWidth becomes 14.4 dp.
            Box(modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    gridWidth = with(density) { coordinates.size.width.toDp() }
                    // one measurement cell is 1/25 of the measured width
                    cellWidth = gridWidth / 25
                },
                contentAlignment = Alignment.TopStart        )
            {
                Column(modifier = Modifier.fillMaxWidth(),
                    verticalArrangement =  Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    Text(text = station.name,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                        style = TextStyle(fontSize = 18.sp, lineHeight = 2.em),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center)
                    HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp))
                    // With code ABCD and msm true, this shows "ABCD, ABCD_MSM".
                    Text("${station.code}${if(station.msm) ", ${station.code}_MSM" else ""}",
                        lineHeight = 1.em, fontSize = 12.sp)
                    // The bracketed total sums the four counts, so 10, 8, 6 and 4 show as (28).
                    Text("GPS:${station.gps_sats_count} GLO:${station.glo_sats_count} GAL:${station.gal_sats_count} BDS:${station.bds_sats_count} (${station.gps_sats_count + station.glo_sats_count + station.gal_sats_count + station.bds_sats_count})",
                        lineHeight = 1.em, fontSize = 14.sp)
                    Spacer(Modifier.height(24.dp))
                    // This conversion runs on every recomposition, because its result is not
                    // remembered.
                    val measurements = measurementsListFromIntArray(station.measurements)
                    // An empty trailing lambda is passed, so that callback does nothing.
                    Measurements(cellWidth, AppColor.dark, measurements) {}
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}
