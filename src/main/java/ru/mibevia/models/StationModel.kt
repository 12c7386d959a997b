/*
 * Serializable data class describing one station: flags, name, code, coordinates, measurements and
 * satellite counts.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

/**
 * Generated equals compares the measurements array by reference, not content.
 */
@Serializable
data class StationModel(
    var active: Boolean = false,
    var msm: Boolean = false,
    var name: String = "",
    var code: String = "",
    var coordinates: List<CoordinateModel> = listOf(),
    var measurements: IntArray = intArrayOf(),
    var gps_sats_count : Int = 0,
    var glo_sats_count : Int = 0,
    var gal_sats_count : Int = 0,
    var bds_sats_count : Int = 0
)
