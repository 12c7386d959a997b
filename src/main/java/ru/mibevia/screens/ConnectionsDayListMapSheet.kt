/*
 * Shows one day's connections in a full-screen modal bottom sheet, with a date heading, a
 * height-capped list and a map that takes the remaining space. The list reports a tapped index
 * into selectedId, and the map receives that value as selectedIndex, so the two stay linked
 * through this remembered state. A transparent loader is shown until the map's onMapLoaded
 * callback clears the loading flag. On every recomposition, each of the day's models gets its
 * selected flag reset and is copied into a fresh list that both children share.
 */
package ru.mibevia.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import ru.mibevia.app_ui.BackButtonStart
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.models.AppColor
import ru.mibevia.models.ConnectionDayItem
import ru.mibevia.models.ConnectionModel
import ru.mibevia.models.toStringRu

/**
 * The caller controls visibility: showSheet gates the whole sheet, and onDismissRequest is called
 * both by the sheet's own dismissal and by the back button. The caller should therefore set
 * showSheet to false there. selectedId starts at -1 until the list calls onSelected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectionsDayListMapSheet(
    showSheet: Boolean,
    dayConnections: ConnectionDayItem,
    onDismissRequest: () -> Unit
) {
    // Скрытие/видимость панели модального окна
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Индекс выбранного соединения
    var selectedId by remember { mutableStateOf(-1) }
    // RAM снимок подключений
    var connectionsListForMap: List<ConnectionModel> = emptyList()
    // Бегунок загрузки
    var loading by remember { mutableStateOf(true) }

    // Сбрасываем выделение каждого подключения и добавляем его в список для карты
    dayConnections.connectionsList.forEach { connectionModel ->
        connectionModel.selected = false
        // connectionsListForMap is a plain local and is not remembered, so this loop rebuilds it
        // on every recomposition. Each += on the read-only List creates a new list, so three
        // connections give a three-item list on every pass.
        connectionsListForMap += connectionModel
    }

    // When showSheet is false nothing is drawn, but the reset loop above has still run.
    if (showSheet) {

        // loading is remembered and only the map callback sets it to false. Once the map has
        // loaded, the loader stays hidden for as long as this composable stays in composition.
        LoaderTransparent(
            visible = loading
        )

        ModalBottomSheet(
            onDismissRequest = { onDismissRequest() },
            modifier = Modifier.fillMaxSize(),
            sheetState = sheetState,
            containerColor = AppColor.dark,
            content = {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Заголовок
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = dayConnections.date.toStringRu(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.dp),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                fontSize = 14.sp,
                                lineHeight = 2.em
                            )
                        )
                    }
                    // Отступ
                    Spacer(modifier = Modifier.height(8.dp))
                    // Список подключений
                    val configuration = LocalConfiguration.current
                    val screenWidth = configuration.screenWidthDp.dp
                    // The list height is capped at 30% of the screen height in dp, so an 800dp
                    // screen allows at most 240dp.
                    val screenHeight = configuration.screenHeightDp.dp
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(
                                min = 0.dp,
                                max = (screenHeight * 0.3f)
                            )
                    ) {
                        // onListLoaded is ignored. onSelected writes the id into selectedId, which
                        // recomposes the sheet and passes the new value to the map.
                        ConnectionsDayList(
                            connections = connectionsListForMap,
                            onListLoaded = { },
                            onSelected = { id -> selectedId = id }
                        )
                    }
                    // Отступ
                    Spacer(modifier = Modifier.height(8.dp))
                    // Карта
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(1f)
                            .background(Color.Transparent)
                    ) {
                        // The map gets the same list and the current selected index. Its
                        // onMapLoaded callback is the only thing that hides the loader.
                        ConnectionsDayMap(
                            connections = connectionsListForMap,
                            selectedIndex = selectedId,
                            onMapLoaded = { loading = false }
                        )
                        // Declared after the map inside the same Box, so the back button is drawn
                        // on top of it.
                        BackButtonStart { onDismissRequest() }
                    }
                }
            }
        )
    }
}
