/*
 * Wraps one TCP connection for line-based text exchange, running every blocking socket call on the
 * IO dispatcher. Call connect first: it creates the socket and the reader and writer that readLine
 * and writeLine use, and close shuts the socket. Failures are not thrown to the caller; each one
 * sets the shared error flag to true and stores a message in errorMessage, which callers can watch
 * as StateFlows.
 */
package ru.mibevia.torrirex

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StreamTcp(val host: String, val port: Int) {
    var socket: Socket? = null
    /**
     * Used twice, in milliseconds: as the connect timeout and as soTimeout for later reads.
     */
    val timeoutMs = 5000
    private val reader = MutableStateFlow<BufferedReader?>(null)
    private val writer = MutableStateFlow<PrintWriter?>(null)
    /**
     * Every catch branch sets this flag to true, and no method here sets it back to false.
     */
    private val _error = MutableStateFlow(false)
    val error: StateFlow<Boolean> = _error
    private val _errorMessage = MutableStateFlow("")
    val errorMessage: StateFlow<String> = _errorMessage

    suspend fun connect(): Boolean {
        withContext(Dispatchers.IO) {
            try {
                socket = Socket()
                if (socket != null) {
                    socket!!.connect(InetSocketAddress(host, port), timeoutMs)
                    // With soTimeout set, a readLine that gets no data within 5000 ms throws
                    // SocketTimeoutException instead of blocking forever.
                    socket!!.soTimeout = timeoutMs

                    // Autoflush is on, so each println in writeLine sends its line at once.
                    writer.value = PrintWriter(socket!!.getOutputStream(), true)
                    reader.value = BufferedReader(InputStreamReader(socket!!.getInputStream()))
                }
            } catch (e: UnknownHostException) {
                _errorMessage.value = "Не удалось разрешить доступ к хосту '$host'. Проверьте DNS или имя хоста"
                _error.value = true
            } catch (e: SocketTimeoutException) {
                _errorMessage.value = "Таймаут соединения"
                _error.value = true
            } catch (e: Exception) {
                _errorMessage.value = "Нет соединения с сервером ${e.message}"
                _error.value = true
            }
        }
        // The result is the inverse of the shared flag, so it is false if any earlier call on this
        // instance set the flag.
        return !error.value
    }

    suspend fun readLine(): String? {
        if (socket == null) return null
        var response: String? = null

        withContext(Dispatchers.IO) {
            try {
                // BufferedReader.readLine returns null at end of stream, and response also stays
                // null after an error, so callers check error to tell the two apart.
                response = reader.value!!.readLine()
            } catch (e: SocketTimeoutException) {
                _errorMessage.value = "Таймаут соединения"
                _error.value = true
            } catch (e: Exception) {
                _errorMessage.value = e.message.toString()
                _error.value = true
            }
        }
        return response
    }

    suspend fun writeLine(message: String): Boolean {
        if (socket == null) return false

        withContext(Dispatchers.IO) {
            try {
                writer.value!!.println(message)
                // PrintWriter keeps its IOExceptions to itself; checkError tells of one.
                if (writer.value!!.checkError()) throw IOException("Нет соединения с сервером")
            } catch (e: SocketTimeoutException) {
                _errorMessage.value = "Таймаут соединения"
                _error.value = true

            } catch (e: Exception) {
                _errorMessage.value = e.message.toString()
                _error.value = true
            }
        }
        return !error.value
    }

    suspend fun close() {
        withContext(Dispatchers.IO) {
            try {
                socket!!.close()
            } catch (e: IOException) {
                _errorMessage.value = e.message.toString()
                _error.value = true
            }catch (e: Exception) {
                _errorMessage.value = e.message.toString()
                _error.value = true
            }
        }
    }
}
