/*
 * Shows short messages as Compose UI: a colored bottom sheet that can hide itself after a delay,
 * and a centered alert dialog with no buttons. ErrorSheet fixes the sheet's colors and hands the
 * rest to MessageSheet. Both stay visible only while the caller's show flag is true, and they
 * report dismissal through onDismissRequest so the caller can clear that flag.
 */
package ru.mibevia.app_ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import ru.mibevia.models.AppColor

@Composable
fun ErrorSheet(show: Boolean,
               text: String,
               onDismissRequest:() -> Unit,
               showTime: Duration = 0.toDuration(DurationUnit.SECONDS)) {
    // The default showTime of zero fails the positive check in MessageSheet, so the sheet stays
    // until it is dismissed.
    MessageSheet(
        show = show,
        text = text,
        colorText = AppColor.dark,
        colorContainer = MaterialTheme.colorScheme.error,
        onDismissRequest = onDismissRequest,
        showTime = showTime)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessageSheet( show: Boolean,
                  colorText: Color,
                  colorContainer: Color,
                  text: String,
                  onDismissRequest:() -> Unit,
                  showTime: Duration = 0.toDuration(DurationUnit.SECONDS)) {

    // The local copy only lets the timer drop the sheet right away; the next recomposition sets it
    // back to the caller's show value.
    val showSheet = remember { mutableStateOf(show) }
    // With skipPartiallyExpanded false, the sheet can rest half-expanded as well as fully
    // expanded.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false
    )
    showSheet.value = show

    if (showSheet.value) {

        // A positive showTime hides the sheet automatically once it elapses
        if (showTime > Duration.ZERO) {
            // Keyed on Unit, the timer starts once each time this branch enters composition and is
            // cancelled when it leaves; a new showTime while the sheet is shown does not restart
            // it.
            LaunchedEffect(Unit) {
                delay(showTime)
                // The sheet must finish its hide animation before the state drops it from
                // composition; otherwise it vanishes without sliding out. onDismissRequest tells
                // the caller, so its show turns false as well.
                sheetState.hide()
                showSheet.value = false
                onDismissRequest()
            }
        }

        // A swipe down or a tap outside calls the caller's onDismissRequest directly without
        // clearing showSheet, so the sheet stays composed until show turns false.
        ModalBottomSheet(
            onDismissRequest = onDismissRequest,
            modifier = Modifier.fillMaxWidth(),
            sheetState = sheetState,
            containerColor = colorContainer,
            contentColor = colorText,
            scrimColor = AppColor.transparent,
            dragHandle = {
                BottomSheetDefaults.DragHandle(color = colorText)
            }
        ) {
            Box( modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 40.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = text, textAlign = TextAlign.Center)
                    }
                }
            }
        }
    }
}

@Composable
fun MessageDialog( show: Boolean,
                    title: String,
                    text: String,
                    onDismissRequest: () -> Unit) {

    if (show) {
        // With empty confirm and dismiss slots, the dialog shows no buttons and closes only
        // through onDismissRequest, from a back press or an outside tap, followed by the caller
        // setting show false.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = { },
            dismissButton = { },
            title = {
                Box(modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center ){
                    Text(text = title, color = MaterialTheme.colorScheme.primary,
                        textAlign = TextAlign.Center)
                }
            },
            text = { Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
            )
            },
            containerColor = AppColor.dark
        )
    }

}
