/*
 * Fetches per-company connection records from a TCP server and regroups them by day. One request
 * line is sent, then every reply line is read until readLine returns null. Lines starting with
 * COMPANY are Base64-decoded as JSON into ConnectionCompanyModel. The socket is then closed, and
 * each model becomes a ConnectionCompanyItem whose connections are sorted, numbered and bucketed
 * by date. Failures are stored in the inherited errorMessage instead of being thrown, so the
 * returned list may be partial or empty.
 */
package ru.torrirex

import java.time.LocalDate
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.json.Json
import ru.mibevia.models.ConnectionCompanyItem
import ru.mibevia.models.ConnectionCompanyModel
import ru.mibevia.models.ConnectionDayItem
import ru.mibevia.models.PeriodModel
import ru.mibevia.models.localDateFromDDMMYYYYDot
import ru.mibevia.torrirex.BaseService
import ru.mibevia.torrirex.StreamTcp
import ru.mibevia.torrirex.timezoneOffset

class ConnectionsService(val host: String, val port: Int, val login: String, val password: String, val period: PeriodModel): BaseService()
{
    @OptIn(ExperimentalEncodingApi::class)
    suspend fun connections(): MutableList<ConnectionCompanyItem>{
        val result: MutableList<ConnectionCompanyItem> = mutableListOf()

        val connectionCompanyList: MutableList<ConnectionCompanyModel> = mutableListOf()
        var connectionCompanyItem: ConnectionCompanyItem

        val tcpClient = StreamTcp(host, port)
        if (tcpClient.connect()){
            // The request carries Base64 of "login:password", the local timezone offset and the
            // ISO period. It is stored first so that request holds the same line that is
            // sent.
            request = "CONNECTIONS ${Base64.encode("${login}:${password}".encodeToByteArray())} TIMEZONE ${timezoneOffset()} ${period.toStringIso()}"
            if (tcpClient.writeLine(request)){
                val responses: MutableList<String> = mutableListOf()
                // All reply lines are buffered before any parsing, so a decoding failure cannot
                // cut the read loop short.
                var response = tcpClient.readLine()
                while (response!=null){
                    responses.add(response)
                    response = tcpClient.readLine()
                }
                responses.forEach {
                    try {
                        // indexOf equal to 0 means the line begins with COMPANY. Any other line is
                        // ignored silently.
                        if (it.indexOf("COMPANY")==0)
                            connectionCompanyList.add(Json.decodeFromString(
                                ConnectionCompanyModel.serializer(),
                                Base64.decode(it.replaceFirst("COMPANY",
                                "").trim()).decodeToString())
                            )
                    }
                    catch (e: Exception){
                        // A bad line is skipped and parsing continues. Only the last such error
                        // survives in errorMessage.
                        errorMessage = e.toString()
                    }
                }
            }
        }
        else{
            errorMessage = tcpClient.errorMessage.value
        }
        // A write or read that failed partway is an error, not the end of the reply.
        if (tcpClient.error.value) errorMessage = tcpClient.errorMessage.value
        // The socket is closed before the grouping below, which works only on the models already
        // parsed.
        tcpClient.close()
        connectionCompanyList.forEach { it ->
            connectionCompanyItem = ConnectionCompanyItem(
                companyId = it.companyId,
                active = it.active,
                name = it.company
            )
            // Connections grouped by day, in order of first appearance
            val daysMap: MutableMap<LocalDate, ConnectionDayItem> = LinkedHashMap()
            // Sorted by the parsed date in ISO form, which orders across months and years.
            it.connectionList.sortedBy { localDateFromDDMMYYYYDot(it.date).toString() + " " + it.time }.forEachIndexed{ index, item->
                item.apply {
                    // Ids are assigned on the model objects themselves and are 1-based positions
                    // in the sorted order. They restart at 1 for each company.
                    id = index + 1
                }
                val date = localDateFromDDMMYYYYDot(item.date)
                // For example, two connections dated 01.02.2024 both land in the one
                // ConnectionDayItem created for the first of them.
                if (!daysMap.containsKey(date))
                    daysMap[date] = ConnectionDayItem(date = date)
                daysMap[date]?.let { day ->
                    day.connectionsList.add(item)
                }
            }
            // The input is already in date order, so sorting here keeps the days ascending even if
            // the map's insertion order were to change.
            daysMap.values.toList().sortedBy { it.date }.forEach { day ->
                connectionCompanyItem.daysList = connectionCompanyItem.daysList.plus(day)
            }
            result.add(connectionCompanyItem)
        }
        // An empty list is returned when the connection fails or when no COMPANY line parses.
        return result
    }


}
