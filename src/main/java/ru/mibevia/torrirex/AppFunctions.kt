/*
 * Returns the system zone's current UTC offset in whole hours after printing it; integer division
 * truncates, so +05:30 gives 5 and -03:30 gives -3.
 */
package ru.mibevia.torrirex

import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset

fun timezoneOffset(): Int
{
    val zoneOffset = ZoneId.systemDefault().rules.getOffset(Instant.now())
    val zoneOffsetString = zoneOffset.id
    val zoneOffsetInSeconds = zoneOffset.totalSeconds
    println("Time Zone offset: $zoneOffset")
    println("Time Zone offsetString: $zoneOffsetString")
    println("Time Zone offsetInSeconds: $zoneOffsetInSeconds")

    return zoneOffsetInSeconds / 3600
}
