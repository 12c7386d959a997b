/*
 * Fetches station data from a server over a line-based TCP exchange: a list of stations, or the
 * measurements and satellites of one station. Each call opens its own StreamTcp and writes one
 * request line that carries timezoneOffset(). It then reads reply lines until readLine returns
 * null and decodes lines that start with a known tag, whose payload is Base64-encoded JSON, into
 * models. Connect, write and read failures are stored in errorMessage, and the connection is
 * closed before the call returns.
 */
package ru.mibevia.torrirex

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

import kotlinx.serialization.json.Json

import ru.mibevia.models.MeasurementModel
import ru.mibevia.models.SatelliteModel
import ru.mibevia.models.StationModel
import ru.mibevia.models.StationPropertyModel

/**
 * Opt-in is required because kotlin.io.encoding.Base64 is an experimental API.
 */
@OptIn(ExperimentalEncodingApi::class)
class StationsService(val host: String, val port: Int) : BaseService() {
    /**
     * Returns stations in reply order, or an empty list when connect fails.
     */
    suspend fun stations(): List<StationModel> {
        val result: MutableList<StationModel> = mutableListOf()

        val tcp = StreamTcp(host, port)
        if (tcp.connect()) {
            request = "STATION_LIST TIMEZONE " + timezoneOffset()

            if (tcp.writeLine(request)) {
                val data = mutableListOf<String>()

                // Every line is buffered before any decoding starts, so the reply is fully read
                // off the socket first.
                var line = tcp.readLine()
                while (line != null) {
                    data += line
                    line = tcp.readLine()
                }

                data.forEach {
                    // The catch skips a line with bad Base64 or JSON, so one malformed entry does
                    // not drop the entries after it.
                    try {
                        if (it.indexOf("STATION") == 0) {
                            // The tag is cut off and the remainder trimmed, so a line like
                            // "STATION <payload>" yields just the payload for Base64 and then
                            // UTF-8 decoding.
                            val obj = it
                                .substring("STATION".length)
                                .trim()
                                .let { encoded -> Base64.decode(encoded) }
                                .decodeToString()
                            result.add(Json.decodeFromString<StationModel>(obj))
                        }
                    } catch (_: Exception) {
                        // Do nothing
                    }
                }
            }
        } else
            errorMessage = tcp.errorMessage.value.also {
                println(it)
            }
        // A write or read that failed partway is an error, not the end of the reply.
        if (tcp.error.value) errorMessage = tcp.errorMessage.value
        tcp.close()

        return result
    }

    /**
     * Lines without either tag are ignored, and both lists stay empty if connect fails.
     */
    suspend fun stationProperty(code: String): StationPropertyModel {
        val result = StationPropertyModel()
        val measurements: MutableList<MeasurementModel> = mutableListOf()
        val satellites: MutableList<SatelliteModel> = mutableListOf()

        val tcp = StreamTcp(host, port)
        if (tcp.connect()) {
            request = "STATION_PROPERTY $code TIMEZONE " + timezoneOffset()

            if (tcp.writeLine(request)) {
                val data = mutableListOf<String>()

                var line = tcp.readLine()
                while (line != null) {
                    data += line
                    line = tcp.readLine()
                }

                data.forEach {
                    try {
                        if (it.indexOf("MEASUREMENT") == 0) {
                            val obj = it
                                .substring("MEASUREMENT".length)
                                .trim()
                                .let { encoded -> Base64.decode(encoded) }
                                .decodeToString()
                            measurements.add(Json.decodeFromString<MeasurementModel>(obj))
                        }

                        // Each tag is checked separately, but a line starting with "MEASUREMENT"
                        // cannot also start with "SATELLITE", so at most one branch applies.
                        if (it.indexOf("SATELLITE") == 0) {
                            val obj = it
                                .substring("SATELLITE".length)
                                .trim()
                                .let { encoded -> Base64.decode(encoded) }
                                .decodeToString()
                            satellites.add(Json.decodeFromString<SatelliteModel>(obj))
                        }
                    } catch (_: Exception) {
                        // Do nothing
                    }
                }
            }
        } else
            errorMessage = tcp.errorMessage.value.also {
                println(it)
            }
        // A write or read that failed partway is an error, not the end of the reply.
        if (tcp.error.value) errorMessage = tcp.errorMessage.value
        tcp.close()

        // Assigned even on failure, as read-only copies of the collected lists.
        result.measurements = measurements.toList()
        result.satellites = satellites.toList()

        return result
    }
}
