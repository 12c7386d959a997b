/*
 * Draws a heat-map grid with Compose: a header row of hour labels, then one row per measurement,
 * each holding a day label and a colored square for each percent value. Measurements emits
 * MeasurementHours once, then MeasurementPercents for every model in list order. Every cell is
 * boxSizeDp square, so the columns line up across rows.
 */
package ru.mibevia.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.mibevia.models.MeasurementModel

@Composable
fun Measurements(
    boxSizeDp: Dp,
    boxColorBorder: Color,
    measurements: List<MeasurementModel>,
    onComplete: () -> Unit
) {
    return Column {
        MeasurementHours(boxSizeDp)
        measurements.forEach { measurement ->
            MeasurementPercents(boxSizeDp, boxColorBorder, measurement)
        }
        // onComplete is called directly during composition, not as an effect, so it runs again
        // each time this Column recomposes.
        onComplete()
    }
}

// Header row: an empty corner cell followed by hours 00..23
@Composable
fun MeasurementHours(boxSizeDp: Dp) {
    return Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Starting at -1 adds one empty cell, so hour labels sit above the percent cells rather
        // than above the day-label column.
        for (i in -1..23) {
            Box(
                modifier = Modifier.size(boxSizeDp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier.padding(bottom = 0.dp),
                    text = if (i == -1) "" else "${i}".padStart(2, '0'),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 9.sp
                    )
                )
            }
        }
    }
}

// One row per day: the day number followed by a colored cell for each percent value
@Composable
fun MeasurementPercents(boxSizeDp: Dp, boxColorBorder: Color, measurement: MeasurementModel) {
    return Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Box(
            modifier = Modifier.size(boxSizeDp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.padding(bottom = 0.dp),
                text = "${measurement.day}".padStart(2, '0'),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 9.sp
                )
            )
        }
        // Each percent adds one cell, so a row's length follows the list size, with no check
        // against the 24 hour columns.
        measurement.percents.forEach { percent ->
            var box_color = Color.Transparent

            // Buckets are 0 transparent, 100 darkest green, 90–99 green, 60–89 forest green, 1–59
            // goldenrod; e.g. 75 is forest green. Values below 0 or above 100 match no branch and
            // stay transparent.
            if (percent == 0) {
                box_color = Color.Transparent
            } else if (percent == 100) {
                box_color = Color(0,96,0,255)
            } else if (percent < 100 && percent >= 90) {
                box_color = Color(0,128,0,255)
            } else if (percent < 90 && percent >= 60) {
                box_color = Color(34,139,34, 255)
            } else if (percent < 60 && percent > 0) {
                box_color = Color(218,165,32, 255)
            }

            Box(
                modifier = Modifier
                    .background(box_color)
                    .size(boxSizeDp)
                    .border(0.3.dp, boxColorBorder)
            )
        }
    }
}
