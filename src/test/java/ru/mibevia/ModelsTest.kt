/*
 * Plain JUnit checks, without Robolectric, of the model helpers: the flat measurement array split
 * into per-day blocks, PeriodModel's text forms, and the date parsers with their fall-back to
 * today.
 */
package ru.mibevia

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.mibevia.app_ui.localDateFromMillis
import ru.mibevia.models.PeriodModel
import ru.mibevia.models.localDateFromDDMMYYYYDash
import ru.mibevia.models.localDateFromDDMMYYYYDot
import ru.mibevia.models.localDateFromYYYYMMDD
import ru.mibevia.screens.measurementsListFromIntArray

class ModelsTest {
    @Test fun measurementsComeInBlocksOfDayAnd24Hours() {
        // Values 0 to 54 make two full 25-value blocks, each a day number then 24 percents, and a
        // 5-value remainder that is dropped; 24 zeros make no full block, so no days.
        val flat = IntArray(55) { it }
        val days = measurementsListFromIntArray(flat)
        assertEquals(listOf(0, 25), days.map { it.day })
        assertEquals((1..24).toList(), days[0].percents.toList())
        assertEquals((26..49).toList(), days[1].percents.toList())
        assertEquals(0, measurementsListFromIntArray(IntArray(24)).size)
    }

    @Test fun periodPrintsOneDayOnceAndARangeAsTwoDates() {
        val day = LocalDate.of(2026, 3, 5)
        // A one-day period prints a single dd-MM-yyyy date and a longer one prints start and end,
        // while toStringIso uses yyyy-MM-dd.
        assertEquals("05-03-2026", PeriodModel(day, day).toString())
        assertEquals("05-03-2026 05-03-2027", PeriodModel(day, day.plusYears(1)).toString())
        assertEquals("05-03-2026 06-03-2026", PeriodModel(day, day.plusDays(1)).toString())
        assertEquals("2026-03-05 2026-04-05", PeriodModel(day, day.plusMonths(1)).toStringIso())
    }

    @Test fun dateParsersReadTheirFormatAndFallBackToToday() {
        val day = LocalDate.of(2026, 12, 31)
        assertEquals(day, localDateFromYYYYMMDD("2026-12-31"))
        assertEquals(day, localDateFromDDMMYYYYDash("31-12-2026"))
        assertEquals(day, localDateFromDDMMYYYYDot("31.12.2026"))
        // A dash-separated text given to the dot parser does not parse and yields today.
        assertEquals(LocalDate.now(), localDateFromDDMMYYYYDot("31-12-2026"))
        assertEquals(LocalDate.now(), localDateFromYYYYMMDD("garbage"))
        // Epoch days times 86,400,000 ms per day give midnight UTC of that day, which maps back to
        // the same date.
        assertEquals(day, localDateFromMillis(day.toEpochDay() * 86_400_000))
        assertEquals(LocalDate.now(), localDateFromMillis(null))
    }
}
