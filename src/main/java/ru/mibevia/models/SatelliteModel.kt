/*
 * Mutable serializable satellite record; its defaults let decoding fill absent fields with empty
 * strings or zero.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

@Serializable
data class SatelliteModel (
    var id: String = "",
    var sys: String = "",
    var signals: String = "",
    var elv: Double = 0.0,
    var azm: Double = 0.0
)
