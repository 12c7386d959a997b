/*
 * Represents a date range as two mutable LocalDates, both defaulting to today, with helpers to
 * format and parse three fixed patterns. toString prints day-month-year with dashes and shows
 * equal dates once; toStringIso always prints both dates as year-month-day. The three parsers
 * never throw on malformed input: they return the current date, so a bad string looks the same as
 * today.
 */
package ru.mibevia.models

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

data class PeriodModel (
    var startDate: LocalDate = LocalDate.now(),
    var endDate: LocalDate = LocalDate.now()) {

    override fun toString():String {

        // A single-day period is shown as one date
        if (startDate.year == endDate.year) {
            if (startDate.month == endDate.month) {
                if (startDate.dayOfMonth == endDate.dayOfMonth) {
                    return startDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                }
            }
        }
        // Start and end are joined by one space, so a range prints as two dash dates, e.g.
        // "dd-MM-yyyy dd-MM-yyyy".
        return "${startDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))} ${endDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))}"
    }

    fun toStringIso():String {
        // Unlike toString, equal start and end dates are still printed twice.
        return "${startDate.toStringIso()} ${endDate.toStringIso()}"
    }

}

/**
 * Uses the same pattern that localDateFromYYYYMMDD parses, so its output parses back to the same
 * date.
 */
fun LocalDate.toStringIso(): String {
    return this.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
}

fun LocalDate.toStringRu(): String {
    return this.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
}

fun localDateFromYYYYMMDD (dateString: String): LocalDate {
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    try {
        // Day and month must be two digits, so a single-digit month without a leading zero fails
        // and falls back to today.
        return LocalDate.parse(dateString, formatter)
    }
    catch (e: DateTimeParseException) {
        return LocalDate.now()
    }
}

fun localDateFromDDMMYYYYDash (dateString: String): LocalDate {
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")
    try {
        return LocalDate.parse(dateString, formatter)
    }
    catch (e: DateTimeParseException) {
        return LocalDate.now()
    }
}

fun localDateFromDDMMYYYYDot (dateString: String): LocalDate {
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    try {
        return LocalDate.parse(dateString, formatter)
    }
    catch (e: DateTimeParseException) {
        return LocalDate.now()
    }
}
