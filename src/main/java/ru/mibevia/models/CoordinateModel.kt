/*
 * Serializable named record of three double values, each zero by default.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

@Serializable
data class CoordinateModel(
    var name: String = "",
    var val1: Double = 0.0,
    var val2: Double = 0.0,
    var val3: Double = 0.0
)
