/*
 * Shows one day's connections in a full-height modal bottom sheet on the app's dark container
 * colour, with a bold centred date over the day's connection list. The caller owns visibility: it
 * passes showSheet and must turn it false from onDismissRequest to close the sheet.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import ru.mibevia.models.AppColor
import ru.mibevia.models.ConnectionDayItem
import ru.mibevia.models.toStringRu

/**
 * The day's sheet without the map: the date as title and the day's connection table.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectionsDaySheet(
    showSheet: Boolean,
    day: ConnectionDayItem,
    onDismissRequest: () -> Unit
) {
    // Remembered before the early return so the same sheet state is kept while the sheet is
    // hidden, rather than being dropped and recreated each time it shows; skipPartiallyExpanded
    // opens it straight at full height with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    if (!showSheet) return

    // A swipe down or a tap outside only calls onDismissRequest; the sheet stays on screen until
    // the caller sets showSheet to false.
    ModalBottomSheet(
        onDismissRequest = { onDismissRequest() },
        modifier = Modifier.fillMaxWidth(),
        sheetState = sheetState,
        containerColor = AppColor.dark
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            // The heading uses toStringRu, the same date form the day rows of the connections
            // screen print.
            Text(
                text = day.date.toStringRu(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = TextStyle(fontSize = 14.sp, lineHeight = 2.em)
            )
            ConnectionsDayList(
                connections = day.connectionsList,
                onListLoaded = { },
                onSelected = { }
            )
        }
    }
}
