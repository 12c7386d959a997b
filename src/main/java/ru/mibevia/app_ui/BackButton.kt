/*
 * Draws a small rounded back button pinned to a bottom corner of its parent; the two wrappers only
 * pick the corner and pass the click handler through.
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
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ru.mibevia.R
import ru.mibevia.models.AppColor

@Composable
fun BackButtonStart(onBack: () -> Unit) {
    BackButton(Alignment.BottomStart, onBack)
}

@Composable
fun BackButtonEnd(onBack: () -> Unit) {
    BackButton(Alignment.BottomEnd, onBack)
}

@Composable
fun BackButton(alignment: Alignment,onBack: () -> Unit) {
    // The outer box fills the parent and raises zIndex so the button draws above sibling content;
    // the 16dp padding keeps it off the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(1f)
            .padding(16.dp),
    ) {
        // Alignment applies within the full-size box, so BottomStart or BottomEnd places this 40dp
        // rounded backdrop in that corner.
        Box(
            modifier = Modifier
                .align(alignment)
                .size(40.dp)
                .zIndex(1f)
                .background(
                    AppColor.buttonTransparent,
                    RoundedCornerShape(16.dp)
                )
        ) {
            // Each tap calls onBack directly; nothing is remembered here.
            IconButton(onClick = { onBack() }) {
                Icon(
                    painter = painterResource(R.drawable.ic_return),
                    contentDescription = "Обновить",
                    modifier = Modifier.size(24.8.dp),
                    tint = AppColor.iconButtonTransparentIcon
                )
            }
        }
    }
}
