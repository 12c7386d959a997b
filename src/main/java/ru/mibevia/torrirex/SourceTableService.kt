package ru.mibevia.torrirex

import ru.mibevia.models.SourceTableItemModel

/**
 * Each call opens its own connection and returns an empty list, with errorMessage set, if the
 * connection, the write or a read fails.
 */
class SourceTableService(val host: String, val port: Int) : BaseService() {
    suspend fun sourceTable(): List<SourceTableItemModel> {
        var result: List<SourceTableItemModel> = listOf()

        val tcp = StreamTcp(host, port)
        if (tcp.connect()) {
            request = "GET HTTP/1.1"

            if (!tcp.writeLine(request))
                errorMessage = tcp.errorMessage.value
            else {
                var line = tcp.readLine()
                while (line != null) {
                    // Only lines starting with "STR" are kept. Each must hold at least 11
                    // ';'-separated fields, since index 10 is read.
                    if (line.indexOf("STR") == 0) {
                        val parts = line.split(";")
                        result += SourceTableItemModel(parts[1], parts[3], parts[9], parts[10])
                    }
                    line = tcp.readLine()
                }
            }
        }
        // A failed connect, write or read is an error, not an empty table.
        if (tcp.error.value) errorMessage = tcp.errorMessage.value
        // Runs even when connect failed.
        tcp.close()

        return result
    }
}
