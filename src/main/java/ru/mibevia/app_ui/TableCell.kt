/*
 * Draws one fixed-width table cell in a row: a box sized from the given content width holds a
 * single text that fills it, with the requested alignment, style and optional color.
 */
package ru.mibevia.app_ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.TableCell(
    text: String,
    width: Dp,
    style: TextStyle,
    color: Color?,
    align: TextAlign = TextAlign.Start
) {
    // This is the padding in dp on each side, so a width of 100.dp gives a 110.dp box with 100.dp
    // left for the text.
    val padding = 5
    // The cell width covers the content width plus the horizontal padding on both sides
    Box(
        modifier = Modifier
            .width(width + (2 * padding).dp)
            .padding(horizontal = padding.dp)
    ) {
        // A null color becomes Color.Unspecified, so the text style decides the color.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = color ?: Color.Unspecified,
            textAlign = align,
            style = style
        )
    }
}
