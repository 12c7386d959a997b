/*
 * Emits a Box that fills its parent and is lifted by zIndex above its siblings, with the
 * indeterminate spinner in its centre; the caller shows or hides it with the one flag.
 */
package ru.mibevia.app_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import ru.mibevia.models.AppColor

/**
 * While visible, a progress indicator centred over the screen on a transparent overlay; nothing
 * otherwise.
 */
@Composable
fun LoaderTransparent(visible: Boolean) {
    // Returning before any layout leaves no node behind when hidden, so the overlay takes no space
    // and no progress indicator remains in the tree.
    if (!visible) return
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(2f)
            .background(AppColor.transparent),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = AppColor.meuItem)
    }
}
