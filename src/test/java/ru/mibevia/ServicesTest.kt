package ru.mibevia

import java.net.InetAddress
import java.net.ServerSocket
import java.time.LocalDate
import kotlin.concurrent.thread
import kotlin.io.encoding.Base64
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.mibevia.models.AppData
import ru.mibevia.models.AppResult
import ru.mibevia.models.PeriodModel
import ru.mibevia.torrirex.AccountService
import ru.mibevia.torrirex.LogService
import ru.mibevia.torrirex.SourceTableService
import ru.mibevia.torrirex.StationsService
import ru.mibevia.torrirex.timezoneOffset
import ru.torrirex.ConnectionsService

/** The services' parsing of the server's replies, against a one-shot server of given lines. */
class ServicesTest {
    /**
     * First lines of the requests, added by the server threads; each test reads requests[0] once
     * its service call has returned.
     */
    private val requests = mutableListOf<String>()

    /**
     * Standard Base64 of the UTF-8 text, the payload form both sides use.
     */
    private fun b64(text: String) = Base64.encode(text.encodeToByteArray())

    private fun serving(vararg lines: String): Int {
        // Port 0 lets the system pick a free port; 50 is the queue length of pending connections.
        val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            server.use {
                it.accept().use { socket ->
                    requests += socket.getInputStream().bufferedReader().readLine()
                    // The reply is written only after the request line is read, so a service must
                    // send its newline-terminated line before it reads.
                    socket.getOutputStream().write(lines.joinToString("") { line -> "$line\n" }.toByteArray())
                }
            }
        }
        return server.localPort
    }

    @Test fun stationsKeepGoodLinesAndDropBadOnes() = runBlocking {
        val port = serving(
            "STATION " + b64("""{"name":"A","code":"AAAA","gps_sats_count":3}"""),
            "STATION not-base64!",
            "STATION " + b64("{broken json"),
            "NOISE " + b64("""{"name":"B"}"""),
            "STATION " + b64("""{"name":"C","code":"CCCC","active":true}""")
        )
        // Of the five lines only A and C survive: the non-Base64 payload, the broken JSON and the
        // unknown keyword are each skipped without failing the call.
        val service = StationsService("localhost", port)
        val stations = service.stations()
        assertEquals(listOf("A", "C"), stations.map { it.name })
        assertEquals(3, stations[0].gps_sats_count)
        assertEquals("STATION_LIST TIMEZONE ${timezoneOffset()}", requests[0])
        // Skipped lines leave error false.
        assertFalse(service.error)
    }

    @Test fun stationPropertySplitsMeasurementsAndSatellites() = runBlocking {
        val port = serving(
            "MEASUREMENT " + b64("""{"day":15,"percents":[100,90]}"""),
            "SATELLITE " + b64("""{"id":"5","sys":"GPS","signals":"L1"}"""),
            "SATELLITE garbage",
            "SATELLITE " + b64("""{"id":"3","sys":"GLO"}""")
        )
        val property = StationsService("localhost", port).stationProperty("TULA")
        assertEquals("STATION_PROPERTY TULA TIMEZONE ${timezoneOffset()}", requests[0])
        // MEASUREMENT lines become measurements and SATELLITE lines satellites; the garbage line
        // is dropped and a satellite without signals is kept.
        assertEquals(15, property.measurements.single().day)
        assertEquals(listOf(100, 90), property.measurements.single().percents.toList())
        assertEquals(listOf("GPS", "GLO"), property.satellites.map { it.sys })
    }

    @Test fun sourceTableReadsStreamFormatLatLon() = runBlocking {
        val port = serving(
            "SOURCETABLE 200 OK",
            "STR;TULA;Tula;RTCM 3.2;1004(1);2;GPS;NET;RUS;54.19;37.62;0;0",
            "CAS;caster;2101;0",
            "ENDSOURCETABLE"
        )
        val table = SourceTableService("localhost", port).sourceTable()
        // The request is a bare GET line; only the STR record becomes a row, while the header, CAS
        // and end lines are ignored.
        assertEquals("GET HTTP/1.1", requests[0])
        assertEquals(1, table.size)
        assertEquals(listOf("TULA", "RTCM 3.2", "54.19", "37.62"), table[0].let { listOf(it.stream, it.format, it.latitude, it.longitude) })
    }

    @Test fun logEntriesParseTypeUtcTimeAndText() = runBlocking {
        val port = serving(
            "LOG_ENTRY " + b64(" 6 2026-12-15 10:40:30.250 rover connected"),
            "LOG_ENTRY " + b64("xx not an entry"),
            "LOG_ENTRY " + b64("12 2026-12-14 06:00:01.120 started")
        )
        val service = LogService("localhost", port, "admin", "pw")
        val log = service.log()
        // Credentials are sent as Base64 of login:password after the command.
        assertEquals("LOG_ENTRY_LIST " + b64("admin:pw"), requests[0])
        assertEquals(listOf(6, 12), log.map { it.type })
        assertEquals(listOf("rover connected", "started"), log.map { it.message })
        // Entry times are read as UTC and converted to the system's default zone.
        assertEquals(Instant.parse("2026-12-15T10:40:30.250Z").toLocalDateTime(TimeZone.currentSystemDefault()), log[0].date)
        // Here error is true even though two entries parsed, so a caller can get both data and an
        // error.
        assertTrue(service.error)
    }

    // The days cross a month, so the order is by date, not by the dd.MM.yyyy text.
    @Test fun connectionsGroupByDayInDateOrderWithIdsInTimeOrder() = runBlocking {
        val company = """{"active":true,"companyId":7,"company":"Co","connectionList":[
            {"date":"01.12.2026","time":"10:00:00","rover":"r3"},
            {"date":"30.11.2026","time":"12:00:00","rover":"r2"},
            {"date":"01.12.2026","time":"08:00:00","rover":"r4"},
            {"date":"30.11.2026","time":"09:00:00","rover":"r1"}]}"""
        val port = serving("COMPANY " + b64(company), "COMPANY broken")
        val period = PeriodModel(LocalDate.of(2026, 11, 30), LocalDate.of(2026, 12, 1))
        val service = ConnectionsService("localhost", port, "user", "pw", period)
        val result = service.connections()
        // The request carries the Base64 credentials, the timezone offset and the period's ISO
        // start and end.
        assertEquals("CONNECTIONS ${b64("user:pw")} TIMEZONE ${timezoneOffset()} 2026-11-30 2026-12-01", requests[0])
        val item = result.single()
        assertEquals(7, item.companyId)
        assertTrue(item.active)
        // Days sort as dates: the 30th of the earlier month comes first, though as text 30 sorts
        // after 01.
        assertEquals(listOf(LocalDate.of(2026, 11, 30), LocalDate.of(2026, 12, 1)), item.daysList.map { it.date })
        // Within a day, connections are ordered by time, 09:00 before 12:00 and 08:00 before
        // 10:00, and ids 1 to 4 are numbered after that sort, across the days.
        assertEquals(listOf(listOf("r1", "r2"), listOf("r4", "r3")), item.daysList.map { day -> day.connectionsList.map { it.rover } })
        assertEquals(listOf(1, 2, 3, 4), item.daysList.flatMap { day -> day.connectionsList.map { it.id } })
        // error is true here while the good company is still returned.
        assertTrue(service.error)
    }

    @Test fun authorizationReadsTheAccountOrFails() = runBlocking {
        val ok = AccountService().autorizeOnServer("localhost", serving("ITEM_COUNT 1",
            b64("""{"login":"u","authorized":true,"admin":true,"company":"Co"}""")), "u", "p")
        // The 12 letters of AUTORIZATION plus two spaces put the Base64 payload at index 14.
        assertTrue(requests[0].startsWith("AUTORIZATION  "))
        assertEquals("""{"login":"u","password":"p"}""", Base64.decode(requests[0].substring(14)).decodeToString())
        assertTrue(ok.authorized && ok.admin)
        assertEquals("Co", ok.company)
        // A zero item count gives an unauthorized account rather than an exception.
        assertFalse(AccountService().autorizeOnServer("localhost", serving("ITEM_COUNT 0"), "u", "p").authorized)
    }

    @Test fun anUnknownHostOrAClosedPortIsAServerError() = runBlocking {
        // autorize reads the host from AppData.currentServer, which is process-wide, so it is set
        // back to SERVER1 before the next call.
        AppData.currentServer = "nowhere.ntrip.example"
        val account = AccountService()
        assertEquals(AppResult.ServerError, account.autorize("u", "p"))
        assertTrue(account.errorMessage.startsWith("Не удалось разрешить доступ к хосту 'nowhere.ntrip.example'"))
        AppData.currentServer = AppData.SERVER1
        // Opening and closing a socket gives a freshly freed port with nothing listening, so the
        // connection is refused.
        val closed = ServerSocket(0).use { it.localPort }
        val stations = StationsService("localhost", closed)
        assertTrue(stations.stations().isEmpty())
        // A refused connection yields an empty list and the no-connection message rather than an
        // exception.
        assertTrue(stations.errorMessage.startsWith("Нет соединения с сервером"))
    }
}
