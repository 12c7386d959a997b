/*
 * Shows one connection's details in a modal bottom sheet with no scrim, composed only while
 * showSheet is true and a connection is given. The text always holds time, connection time,
 * station and rover, and admins also see the speed when it is nonzero. The content box's width is
 * measured on layout and turned into a corner radius held in state.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import ru.mibevia.models.AppData
import ru.mibevia.models.ConnectionModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectionPropertySheet(
    showSheet: Boolean,
    connection: ConnectionModel?,
    onDismissRequest: () -> Unit,
) {
    // These remember calls come before the early return, so they run in the same order on every
    // composition and their state survives while the sheet is hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var sheetWidth by remember { mutableStateOf(0.dp) }
    var cornerRadius by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // The sheet closes only when the caller sets showSheet to false or clears connection;
    // onDismissRequest itself hides nothing here.
    if (connection == null || !showSheet) return

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .fillMaxWidth(),
        sheetState = sheetState,
        containerColor = AppColor.dark,
        scrimColor = Color.Transparent
    ) {

        Box(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    sheetWidth = with(density) { coordinates.size.width.toDp() }
                    // For example, a 400dp width gives a 16dp radius.
                    cornerRadius = sheetWidth / 25f
                },
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                var connectionInfo = "${connection.time} ${connection.connectionTime} ${connection.station}\n" +
                        connection.rover

                // For admins the same text is rebuilt with a third line holding the speed; a speed
                // of 0 adds nothing, so the text matches what non-admins see.
                if (AppData.account.admin) {
                    val s = if (connection.speed != 0) "\n${connection.speed}" else ""
                    connectionInfo =
                        "${connection.time} ${connection.connectionTime} ${connection.station}\n${connection.rover}$s"
                }

                Text(
                    text = connectionInfo,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 24.dp),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = 14.sp, lineHeight = 2.em)
                )
            }


        }
    }
}
