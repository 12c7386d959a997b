/*
 * Serializable holder of a station's measurements and satellites, both empty lists by default.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

@Serializable
data class StationPropertyModel(
    var measurements: List<MeasurementModel> = listOf(),
    var satellites: List<SatelliteModel> = listOf()
)
