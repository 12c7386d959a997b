/*
 * Serializable holder of a percents array and a day number.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

@Serializable
data class MeasurementModel (
    var percents: IntArray = intArrayOf(),
    var day: Int = 0
    ) {

    /**
     * contentToString prints the array's elements rather than its identity.
     */
    override fun toString():String {
        return "MeasurementModel(percents=${percents.contentToString()}, day=$day)"
    }
}
