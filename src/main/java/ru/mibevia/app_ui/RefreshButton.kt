/*
 * Draws a floating refresh icon button in a bottom corner of whatever area it is placed in. The
 * Start and End variants only choose the corner and pass it to RefreshButton, which calls
 * onRefresh on each tap.
 */
package ru.mibevia.app_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import ru.mibevia.R
import ru.mibevia.models.AppColor

@Composable
fun RefreshButtonStart(onRefresh: () -> Unit) {
    RefreshButton(Alignment.BottomStart, onRefresh)
}

@Composable
fun RefreshButtonEnd(onRefresh: () -> Unit) {
    RefreshButton(Alignment.BottomEnd, onRefresh)
}

@Composable
fun RefreshButton(
    alignment: Alignment,
    onRefresh: () -> Unit
) {
    // The outer box fills its parent and uses zIndex 1, so the button draws above siblings at the
    // default zIndex 0. Its 8dp padding keeps the button away from the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(1f)
            .padding(8.dp)
    ) {
        // align pins this 40dp rounded background to the chosen corner of the full-size outer box.
        Box(
            modifier = Modifier
                .align(alignment)
                .size(40.dp)
                .zIndex(1f)
                .background(
                    color = AppColor.buttonTransparent,
                    shape = RoundedCornerShape(16.dp)
                )
        ) {
            IconButton(
                onClick = { onRefresh() },
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_refresh),
                    contentDescription = "Обновить",
                    modifier = Modifier
                        .size(24.8.dp),
                    tint = AppColor.iconButtonTransparentIcon

                )
            }
        }
    }
}
