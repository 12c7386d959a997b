/*
 * Fetches log entries from LogService and shows them as one block of text, either all entries or
 * only those of type 6. The loading flag drives everything: while it is true, an effect fetches
 * the list and fills two StringBuilders, and the refresh button sets it again to reload. Each
 * recomposition picks one builder's text by showUserLog and shows it in a scrollable list. Service
 * errors and an empty result open the ErrorSheet.
 */
package ru.mibevia.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.app_ui.RefreshButtonEnd
import ru.mibevia.models.AppData
import ru.mibevia.models.LogItemModel
import ru.mibevia.torrirex.LogService

@Composable
fun LogScreen(
    onAction: (Int) -> Unit
) {
    // Starts true, so the first composition fetches at once.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }

    // A null value marks a fetch in progress. An empty list is reported as having no data.
    var logList by remember { mutableStateOf<List<LogItemModel>?>(listOf()) }

    val scrollState = rememberScrollState()
    val listState = rememberLazyListState()

    // These builders collect the full log and the type 6 log. They are replaced on each reload,
    // and the reassignment is a state write that makes the screen read them again.
    var logTextBuilder by remember { mutableStateOf(StringBuilder()) }
    var logUserTextBuilder by remember { mutableStateOf(StringBuilder()) }

    var logText by remember { mutableStateOf("") }
    var showUserLog by remember { mutableStateOf(true) }


    RefreshButtonEnd {
        loading = true
    }

    if (loading) {
        logList = null
        // The key never changes, so the effect runs once each time this branch enters composition.
        // When loading turns false the branch leaves composition, and the next refresh launches a
        // new effect.
        LaunchedEffect(UInt) {
            val logService = LogService(
                AppData.currentServer,
                AppData.SERVICE_PORT,
                AppData.account.login,
                AppData.account.password
            )

            // The old text is cleared before new lines are appended, so a reload does not
            // duplicate entries.
            logTextBuilder.clear()
            logTextBuilder = StringBuilder()

            logUserTextBuilder.clear()
            logUserTextBuilder = StringBuilder()

            logList = logService.log()
            loading = false
            // A service error wins over the list content: no text is built and the message comes
            // from the service.
            if (logService.error) {
                errorMessage = logService.errorMessage
                error = true
            } else {
                // A null list skips this branch and the loop below, leaving both texts empty
                // without an error.
                if (logList?.size == 0) {
                    errorMessage = AppData.textNoDataAviable
                    error = true
                } else {
                    try {
                        // Each entry becomes one line of the form "date message". A 'T' between
                        // the date and time parts is replaced by a space.
                        logList?.forEach { model ->
                            val date = model.date
                                .toString().replace('T', ' ')
                            logTextBuilder.append(
                                "$date ${model.message}"
                            ).append(
                                '\n'
                            )

                            // Only entries of type 6 also go into the user log, so it is a subset
                            // of the full log in the same order.
                            if (model.type == 6) {
                                logUserTextBuilder.append(
                                    "$date ${model.message}"
                                ).append(
                                    '\n'
                                )
                            }
                        }
                    } catch (ex: Exception) {
                        // Any failure while building the text is shown as the exception's string
                        // in the error sheet.
                        errorMessage = ex.toString()
                        error = true
                    }
                }
            }
        }
    }

    LoaderTransparent(loading)

    ErrorSheet(
        show = error,
        text = errorMessage,
        onDismissRequest = { error = false }
    )

    // This is recomputed on every recomposition, so toggling showUserLog switches text without
    // fetching again.
    logText = if (showUserLog) {
        logUserTextBuilder.toString()
    } else {
        logTextBuilder.toString()
    }


    Column {
        // The weight makes the log area take all height left over by the button row below.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .padding(8.dp)
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                state = listState,
                reverseLayout = true
            ) {
                item {
                    // Horizontal scrolling keeps long log lines from wrapping.
                    Row(modifier = Modifier.horizontalScroll(scrollState).padding(0.dp)) {
                        Text(
                            modifier = Modifier.padding(0.dp),
                            text = logText,
                            style = TextStyle(
                                fontSize = 12.sp,
                                lineHeight = 1.5.em
                            )
                        )
                    }
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            contentAlignment = Alignment.BottomStart,
        ) {
            Row {
                // The button is labelled with the view it switches to, not the one shown. Only the
                // "user" label is underlined.
                if (!showUserLog) {
                    TextButton(onClick = {
                        showUserLog = !showUserLog
                    }) {
                        Text(
                            text = "Пользовательский",
                            style = TextStyle(
                                fontSize = 14.sp,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    }
                } else {
                    TextButton(onClick = {
                        showUserLog = !showUserLog
                    }) {
                        Text(text = "Системный")
                    }
                }
            }
        }
    }
}
