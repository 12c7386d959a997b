/*
 * Builds a popup menu panel in Jetpack Compose: a server section with two rows, where the row
 * matching AppData.currentServer is ticked; a view section with two toggles, shown only for an
 * authorized account; and a bottom row with account and info icon buttons. Server and icon-button
 * taps go to the caller's onAction as AppAction values, while the two view toggles flip AppData
 * flags directly. Each toggle copies its flag into a remembered colour state so its tick redraws
 * right away. MenuRowItem draws every row as a full-width text button with a tinted icon before
 * the title.
 */
package ru.mibevia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.mibevia.models.AppAction
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData

@Composable
fun ShowPopupMenu(show: Boolean, onAction: (AppAction) -> Unit) {
    // Renders nothing.
}

@Composable
fun PopupMenu(onAction: (AppAction) -> Unit) {
    // Holds the tick colour for the list-and-map toggle. Because it is remembered, the click
    // handler can change it, and writing it schedules a recomposition of this composable.
    val showConnectionsState = remember { mutableStateOf(AppColor.transparent) }
    val zoomState = remember { mutableStateOf(AppColor.transparent) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "Сервер",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        // The tick is shown only on the row whose host equals AppData.currentServer. Both checks
        // fail for any other value, so neither row is ticked. The comparison is an exact string
        // match, so each row's title is the same AppData constant.
        val serverOneColor = if (AppData.currentServer == AppData.SERVER1) AppColor.meuItem else AppColor.transparent
        val serverTwoColor = if (AppData.currentServer == AppData.SERVER2) AppColor.meuItem else AppColor.transparent
        // Both toggle states are re-synced from AppData on every composition, so a flag changed
        // elsewhere shows up whenever the menu redraws. The tick is meuItem when the flag is true
        // and transparent otherwise.
        showConnectionsState.value = if (AppData.showConnectionsListAndMap) AppColor.meuItem else AppColor.transparent
        zoomState.value = if (AppData.zoomConnectionMap) AppColor.meuItem else AppColor.transparent
        // Tapping only sends PopupMenuServer1, so the tick moves only after the caller changes
        // AppData.currentServer and this composable recomposes. remember(onAction) keeps the same
        // lambda until a different callback is passed.
        MenuRowItem(
            icon = Icons.Filled.Check,
            iconColor = serverOneColor,
            title = AppData.SERVER1,
            onClick = remember(onAction) { { onAction(AppAction.PopupMenuServer1) } }
        )
        MenuRowItem(
            icon = ImageVector.vectorResource(R.drawable.ic_check),
            iconColor = serverTwoColor,
            title = AppData.SERVER2,
            onClick = remember(onAction) { { onAction(AppAction.PopupMenuServer2) } }
        )
        // This is read at composition time, so the view section appears or disappears only on a
        // later recomposition.
        if (AppData.account.authorized) {
            HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                "Вид",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(4.dp))
            MenuRowItem(
                icon = ImageVector.vectorResource(R.drawable.ic_check),
                iconColor = showConnectionsState.value,
                title = AppData.textShowConnectionsListAndMap,
                onClick = remember {{
                    AppData.showConnectionsListAndMap = !AppData.showConnectionsListAndMap
                    showConnectionsState.value = if (AppData.showConnectionsListAndMap) AppColor.meuItem else AppColor.transparent
                }}
            )
            MenuRowItem(
                icon = ImageVector.vectorResource(R.drawable.ic_check),
                iconColor = zoomState.value,
                title = AppData.textZoomConnectionsMap,
                onClick = remember {{
                    AppData.zoomConnectionMap = !AppData.zoomConnectionMap
                    zoomState.value = if (AppData.zoomConnectionMap) AppColor.meuItem else AppColor.transparent
                }}
            )
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
        Spacer(modifier = Modifier.height(8.dp))
        // The 48dp start padding shifts both icon buttons to the right of the menu's own 32dp
        // inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 48.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Inside a Row, fillMaxWidth(0.5f) works on the width still left. With 300dp
            // available, this button takes 150dp and the next one takes 75dp.
            IconButton(
                modifier = Modifier.fillMaxWidth(0.5f),
                onClick = remember(onAction) { {
                    onAction(AppAction.PopupMenuAccount)
                }}
            ) {
                Icon(
                    modifier = Modifier,
                    imageVector = Icons.Filled.AccountBox,
                    contentDescription = "Account",
                    tint = AppColor.meuItem,
                )
            }
            IconButton(
                modifier = Modifier.fillMaxWidth(0.5f),
                onClick = remember(onAction) { {
                    onAction(AppAction.PopupMenuInfo)
                }}
            ) {
                // Only the info icon is fixed at 28dp; the account icon keeps the Icon default
                // size.
                Icon(
                    modifier = Modifier.size(28.dp),
                    imageVector = Icons.Rounded.Info,
                    contentDescription = "Info",
                    tint = AppColor.meuItem,
                )
            }
       }
    }
}

/**
 * Draws one menu line as a full-width text button. A transparent iconColor hides the icon but
 * keeps its space, so titles in ticked and unticked rows line up.
 */
@Composable
fun MenuRowItem(
    icon: ImageVector,
    iconColor: Color,
    title: String,
    onClick: () -> Unit
) {
    // PaddingValues(vertical = 0.dp) also leaves horizontal padding at zero, so rows sit close
    // together and the icon starts at the button's edge. The disabled colour matches the enabled
    // one, so the row looks the same in either state.
    TextButton(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        contentPadding = PaddingValues(vertical = 0.dp),
        colors = ButtonDefaults.textButtonColors(
            contentColor = AppColor.meuItem,
            disabledContentColor = AppColor.meuItem
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The explicit tint overrides the button's content colour for the icon only, so the
            // title text stays meuItem.
            Icon(
                imageVector = icon,
                contentDescription = title,
                tint = iconColor
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
