/*
 * Draws a floating vertical panel of two icon buttons, period above refresh, pinned to the
 * bottom-left of the area it is placed in. It holds no state: each tap calls the matching lambda,
 * so what a period or refresh does is up to the caller.
 */
package ru.mibevia.app_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ru.mibevia.R
import ru.mibevia.models.AppColor

@Composable
fun RefreshPeriodsButton(
    onRefresh: () -> Unit,
    onPeriod: () -> Unit
){
    // Both icons use this size, so they stay alike within the 40dp-wide panel.
    val iconSize = 24.8.dp

    val baseButtonSize = 40.dp
    val spacerHeight = 2.dp
    // 80dp is two 40dp button slots; the panel adds spacerHeight and 8dp, so its height is 80 + 2
    // + 8 = 90dp, matching the column's spacer and the refresh button's bottom padding.
    val buttonHeight = 80.dp
    val buttonWidth = baseButtonSize

    // Fills the parent so the inner panel can be placed at the bottom-left. zIndex 1 draws it
    // above earlier siblings, and the 16dp bottom padding lifts it off the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(1f)
            .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // align(BottomStart) overrides the outer TopStart alignment for this child. The rounded
        // background is drawn once behind both buttons, so they read as one panel.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .size(buttonWidth, buttonHeight+ spacerHeight+8.dp)
                .zIndex(1f)
                .background(AppColor.buttonTransparent, RoundedCornerShape(16.dp))
        ) {
            // Две кнопки внутри
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = { onPeriod() }) {
                    Icon(
                        painter = painterResource(R.drawable.ic_period),
                        contentDescription = "Период",
                        modifier = Modifier.size(iconSize),
                        tint = AppColor.iconButtonTransparentIcon
                    )
                }

                Spacer(modifier = Modifier.height(spacerHeight))

                // This 8dp bottom padding fills the extra 8dp of panel height, leaving a margin
                // below the refresh icon inside the rounded background.
                IconButton(
                    onClick = { onRefresh() },
                    modifier = Modifier.padding(bottom = 8.dp)
                    ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_refresh),
                        contentDescription = "Обновить",
                        modifier = Modifier.size(iconSize),
                        tint = AppColor.iconButtonTransparentIcon
                    )
                }
            }
        }
    }
}
