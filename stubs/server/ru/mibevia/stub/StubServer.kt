// Stand-in for the app's server, which can't be had here: a small working replacement that speaks
// the app's protocol on 127.0.0.1 (service port 8877, NTRIP source table port 7071). One request
// line per connection, the reply lines, then the socket is closed. Every reply is computed from the
// request and the data in stubs/server-data.json.
package ru.mibevia.stub

import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.concurrent.thread
import kotlin.io.encoding.Base64
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import ru.mibevia.models.AccountModel
import ru.mibevia.models.ConnectionCompanyModel
import ru.mibevia.models.ConnectionModel
import ru.mibevia.models.MeasurementModel
import ru.mibevia.models.SatelliteModel
import ru.mibevia.models.StationModel

@Serializable
class StubStation(val station: StationModel, val satellites: List<SatelliteModel>)

/** A connection [daysAgo] days before the requester's today, at [utc] (HH:mm:ss, UTC). */
@Serializable
class StubConnection(val daysAgo: Int, val utc: String, val connection: ConnectionModel)

/** [utc] is yyyy-MM-dd HH:mm:ss.SSS. */
@Serializable
class StubLogEntry(val type: Int, val utc: String, val text: String)

@Serializable
class StubData(
    val accounts: List<AccountModel>,
    val stations: List<StubStation>,
    val connections: List<StubConnection>,
    val log: List<StubLogEntry>
)

class StubServer(private val data: StubData) {
    private val json = Json { encodeDefaults = true }

    private fun b64(text: String) = Base64.encode(text.encodeToByteArray())

    /** The account whose login and password match, or null. */
    private fun account(login: String, password: String) =
        data.accounts.firstOrNull { it.login == login && it.password == password }

    /** The account named by Base64 of "login:password", or null. */
    private fun accountOf(credentials: String): AccountModel? {
        val pair = runCatching { Base64.decode(credentials).decodeToString() }.getOrNull() ?: return null
        val colon = pair.indexOf(':')
        return if (colon < 0) null else account(pair.substring(0, colon), pair.substring(colon + 1))
    }

    /** The reply lines to one request line on the service port. */
    fun service(request: String): List<String> {
        val words = request.trim().split(Regex("\\s+"))
        return when (words[0]) {
            "AUTORIZATION" -> authorization(words.getOrNull(1) ?: "")
            "STATION_LIST" -> data.stations.map { "STATION " + b64(json.encodeToString(it.station)) }
            "STATION_PROPERTY" -> stationProperty(words.getOrNull(1) ?: "")
            "CONNECTIONS" -> connections(words)
            "LOG_ENTRY_LIST" -> log(words.getOrNull(1) ?: "")
            else -> listOf()
        }
    }

    private fun authorization(encoded: String): List<String> {
        val asked = runCatching {
            json.decodeFromString<AccountModel>(Base64.decode(encoded).decodeToString())
        }.getOrNull() ?: return listOf("ITEM_COUNT 0")
        val found = account(asked.login, asked.password) ?: return listOf("ITEM_COUNT 0")
        val reply = AccountModel(found.login, "", true, found.admin, found.company)
        return listOf("ITEM_COUNT 1", b64(json.encodeToString(reply)))
    }

    private fun stationProperty(code: String): List<String> {
        val found = data.stations.firstOrNull { it.station.code == code } ?: return listOf()
        val flat = found.station.measurements
        val days = (0 until flat.size / 25).map { block ->
            MeasurementModel(flat.copyOfRange(block * 25 + 1, block * 25 + 25), flat[block * 25])
        }
        return days.map { "MEASUREMENT " + b64(json.encodeToString(it)) } +
            found.satellites.map { "SATELLITE " + b64(json.encodeToString(it)) }
    }

    // CONNECTIONS <b64(login:password)> TIMEZONE <hours> <yyyy-MM-dd> <yyyy-MM-dd>
    private fun connections(words: List<String>): List<String> {
        if (words.size < 6 || words[2] != "TIMEZONE") return listOf()
        val user = accountOf(words[1]) ?: return listOf()
        val hours = words[3].toIntOrNull() ?: return listOf()
        val (start, end) = runCatching { LocalDate.parse(words[4]) to LocalDate.parse(words[5]) }
            .getOrNull() ?: return listOf()
        val today = LocalDate.now(ZoneOffset.ofHours(hours))
        val inPeriod = data.connections.mapNotNull { item ->
            val local = LocalDateTime.of(today.minusDays(item.daysAgo.toLong()), LocalTime.parse(item.utc))
                .plusHours(hours.toLong())
            if (local.toLocalDate() < start || local.toLocalDate() > end) null
            else item.connection.copy(
                date = local.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                time = local.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
            )
        }.filter { user.admin || it.company == user.company }
        return inPeriod.groupBy { it.companyId }.map { (id, list) ->
            val company = ConnectionCompanyModel(list.any { it.active }, id, list[0].company, list)
            "COMPANY " + b64(json.encodeToString(company))
        }
    }

    // Entry: type in columns 0-1, a space, the UTC time in 3-25, a space, the text from 27.
    private fun log(credentials: String): List<String> {
        if (accountOf(credentials)?.admin != true) return listOf()
        return data.log.map { "LOG_ENTRY " + b64("%2d %s %s".format(it.type, it.utc, it.text)) }
    }

    /** The NTRIP source table: one STR line per mountpoint, built from the stations. */
    fun sourceTable(request: String): List<String> {
        if (!request.startsWith("GET")) return listOf("ERROR - Bad Request")
        val lines = data.stations.flatMap { item ->
            val station = item.station
            val point = station.coordinates.firstOrNull()
            val systems = item.satellites.map { it.sys }.distinct().joinToString("+")
            val mounts = listOf(station.code to "RTCM 3.2") +
                (if (station.msm) listOf(station.code + "_MSM" to "RTCM 3.2 MSM") else listOf())
            mounts.map { (mount, format) ->
                "STR;$mount;${station.name};$format;1004(1),1012(1);2;$systems;MIBEVIA;RUS;" +
                    "%.2f;%.2f;0;0;sNTRIP;none;B;N;9600;".format(point?.val1 ?: 0.0, point?.val2 ?: 0.0)
            }
        }
        return listOf("SOURCETABLE 200 OK") + lines + "ENDSOURCETABLE"
    }

    private fun listen(port: Int, reply: (String) -> List<String>) {
        val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true, name = "stub-server-$port") {
            while (true) {
                val socket = server.accept()
                thread(isDaemon = true) { answer(socket, reply) }
            }
        }
    }

    private fun answer(socket: Socket, reply: (String) -> List<String>) = socket.use {
        val request = it.getInputStream().bufferedReader().readLine() ?: return@use
        val out = it.getOutputStream().bufferedWriter()
        reply(request).forEach { line -> out.write(line); out.write("\n") }
        out.flush()
    }

    companion object {
        /** Starts the stand-in once for this JVM; a later call finds the ports taken and returns. */
        fun start() {
            val server = StubServer(Json.decodeFromString<StubData>(File("stubs/server-data.json").readText()))
            try {
                server.listen(8877, server::service)
                server.listen(7071, server::sourceTable)
            } catch (_: BindException) {
                // Already listening.
            }
        }
    }
}
