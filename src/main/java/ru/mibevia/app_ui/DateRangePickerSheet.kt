/*
 * Shows a modal bottom sheet with a Material 3 date range picker that starts with a given start
 * and end LocalDate, and reports the chosen range when OK is pressed. Dates enter the picker as
 * UTC-midnight epoch milliseconds. localDateFromMillis turns the reported millis back into
 * LocalDate with the same UTC offset, so a day survives the round trip. The picker state is owned
 * here; the OK handler reads it, passes the pair to onDateRangeSelected and only then calls
 * onDismissRequest.
 */
package ru.mibevia.app_ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

import kotlin.Pair

import ru.mibevia.models.AppColor

/**
 * Closing the sheet by swiping it away or tapping outside calls only onDismissRequest, so no range
 * is reported. Either millis in the reported pair can be null when the user has not finished a
 * selection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateRangePickerModalSheet(
    dateStart: LocalDate,
    dateEnd: LocalDate,
    onDismissRequest: () -> Unit,
    onDateRangeSelected: (Pair<Long?, Long?>?) -> Unit
) {
    // UTC matches how the picker interprets its millis, so the highlighted day is the same
    // calendar day as dateStart.
    val dateStartMilli = dateStart.atStartOfDay()
        .toInstant(ZoneOffset.UTC)
        .toEpochMilli()

    val dateEndMilli = dateEnd.atStartOfDay()
        .toInstant(ZoneOffset.UTC)
        .toEpochMilli()

    val currentMonthMilli = dateStart.minusMonths(0)
        .atStartOfDay()
        .toInstant(ZoneOffset.UTC)
        .toEpochMilli()

    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // The initial values are used only when the state is first created, so later changes to
    // dateStart or dateEnd do not move the selection while this sheet stays in composition.
    val dateRangePickerState = rememberDateRangePickerState(
        initialSelectedStartDateMillis = dateStartMilli,
        initialSelectedEndDateMillis = dateEndMilli,
        initialDisplayedMonthMillis = currentMonthMilli,
        yearRange = DatePickerDefaults.YearRange,
        initialDisplayMode = DisplayMode.Picker,
        selectableDates = DatePickerDefaults.AllDates
    )

    // The copied typography is built but not applied to the sheet.
    MaterialTheme.typography.copy(
        bodyLarge = MaterialTheme.typography.bodyLarge.copy(fontSize = 12.sp),
        titleMedium = MaterialTheme.typography.titleMedium.copy(fontSize = 12.sp),
        labelMedium = MaterialTheme.typography.labelMedium.copy(fontSize = 12.sp),
        headlineLarge = MaterialTheme.typography.headlineLarge.copy(fontSize = 12.sp)
    )

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = AppColor.dark,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The column is capped at 62% of the available height. As the only weighted child, the
        // picker then takes all the space left below the button row.
        Column(
            modifier = Modifier
                .fillMaxHeight(0.62f)
                .padding(bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {

                // The lambda is remembered on its three inputs, so the same lambda is reused
                // across recompositions until one of them changes.
                val handleApply = remember(onDateRangeSelected, dateRangePickerState, onDismissRequest) {
                    {
                        onDateRangeSelected(
                            Pair(
                                dateRangePickerState.selectedStartDateMillis,
                                dateRangePickerState.selectedEndDateMillis
                            )
                        )
                        onDismissRequest()
                    }
                }

                TextButton(onClick = handleApply) {
                    Text(text = stringResource(android.R.string.ok))
                }
            }

            DateRangePicker(
                state = dateRangePickerState,
                modifier = Modifier
                    .weight(0.5f)
                    .padding(0.dp),
                colors = DatePickerDefaults.colors(
                    containerColor = AppColor.dark
                ),
                title = null,
                headline = null,
                showModeToggle = false
            )
        }
    }
}

/**
 * The millis are read as a UTC instant: 0 gives the first day of the epoch, and 86_400_000 gives
 * the next day. Null falls back to today's date in the system default zone.
 */
fun localDateFromMillis(millis: Long?): LocalDate {
    return millis?.let {
        Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
    } ?: LocalDate.now()
}
