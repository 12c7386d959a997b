/*
 * Describes one connection record as a mutable data class that kotlinx.serialization can encode
 * and decode.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that lacks any field, and a no-argument
 * instance holds zeros, false and empty strings.
 */
@Serializable
data class ConnectionModel (
    var id: Int = 0,
    var active: Boolean = false,
    var selected: Boolean = false,
    var companyId: Int = 0,
    var company: String = "",
    var date: String = "",
    var time: String = "",
    var connectionTime: String = "",
    var rover: String = "",
    var station: String = "",
    var server: String = "",
    var speed: Int = 0,
    var distance: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var count: Int = 0,
    var timeConnect: String = "",
)
