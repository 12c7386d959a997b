/*
 * Fetches the server's log over a line-based TCP exchange and turns it into LogItemModel entries
 * in the system time zone. log sends Base64 of login:password, reads every reply line, then
 * decodes each line starting with LOG_ENTRY into a fixed-width text record. Connection, stream and
 * per-entry failures go into the inherited errorMessage, while entries parsed so far are still
 * returned.
 */
package ru.mibevia.torrirex

import kotlin.io.encoding.Base64
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import ru.mibevia.models.LogItemModel

class LogService(val host: String, val port: Int, val login: String, val password: String)
    : BaseService()
{
    suspend fun log(): List<LogItemModel>
    {
        val model = mutableListOf<LogItemModel>()
        val stream = StreamTcp(host, port)

        if(!stream.connect())
        {
            this.errorMessage = stream.errorMessage.value
            println(this.errorMessage)
        }else
        {
            val value = "$login:$password"
            this.request = "LOG_ENTRY_LIST ${Base64.encode(value.encodeToByteArray())}"

            if(stream.writeLine(this.request))
            {
                val lines = mutableListOf<String>()
                do
                {
                    val line = stream.readLine()
                    if (line != null)
                    {
                        lines.add(line)
                    }
                }while (line != null)

                for(line in lines)
                {
                    try
                    {
                        // Lines without the LOG_ENTRY prefix are skipped silently; the prefix is
                        // cut off and the rest trimmed before Base64 decoding.
                        if(line.indexOf("LOG_ENTRY") == 0)
                        {
                            val encodingValue = line.substring("LOG_ENTRY".length)
                            val decodingValue =
                                Base64.decode(encodingValue.trim()).decodeToString()
                            // Entry layout: number (0..2), timestamp (3..26), text (27..)
                            val number: Int = decodingValue.substring(0, 2).trim().toInt()
                            val text = decodingValue.substring(27).trim()
                            // The timestamp's space becomes T and a Z is appended, so
                            // Instant.parse reads it as ISO-8601 UTC before conversion to local
                            // time.
                            val dateString = "${
                                decodingValue
                                    .substring(3, 26)
                                    .trim()
                                    .replace(' ', 'T')
                            }Z"
                            val isoDate = Instant.parse(dateString)

                            model.add(
                                LogItemModel(
                                    number,
                                    isoDate.toLocalDateTime(TimeZone.currentSystemDefault()),
                                    text
                                )
                            )
                        }
                    }catch (e: Exception)
                    {
                        // A malformed entry, such as short text, a non-numeric number or bad
                        // Base64, drops only that entry; the loop continues and errorMessage keeps
                        // the last such failure.
                        this.errorMessage = e.toString().trim()
                    }
                }
            }
        }

        // A write or read that failed partway is an error, not the end of the reply.
        if (stream.error.value) this.errorMessage = stream.errorMessage.value
        stream.close()

        return model
    }
}
