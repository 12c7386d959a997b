/*
 * Signs a user in against the current server over a line-based TCP exchange and, on success,
 * copies the account's flags into the shared AppData.account. autorize calls autorizeOnServer,
 * which sends the account as Base64-encoded JSON and parses the reply. Failures are recorded in
 * the errorMessage inherited from BaseService, and autorize reads that through error to pick one
 * of three results.
 */
package ru.mibevia.torrirex

import kotlin.io.encoding.Base64
import kotlinx.serialization.json.Json
import ru.mibevia.models.AccountModel
import ru.mibevia.models.AppData
import ru.mibevia.models.AppResult

class AccountService() : BaseService()
{
    suspend fun autorize(login: String, password: String): AppResult
    {
        // The returned model is never null; on any failure it is the default with authorized
        // false, so the error check must come first to tell a server problem from a rejected
        // login.
        val accountModel = autorizeOnServer(AppData.currentServer, AppData.SERVICE_PORT, login, password)

        return if (!this.error)
        {
            if (accountModel.authorized)
            {
                AppData.account.login = login
                AppData.account.password = password
                AppData.account.authorized = true
                AppData.account.admin = accountModel.admin
                AppData.account.company = accountModel.company

                AppResult.LoginOk
            } else
            {
                AppResult.LoginFailed
            }
        } else
        {
            AppResult.ServerError
        }
    }

    suspend fun autorizeOnServer(
        host: String,
        port: Int,
        login: String,
        password: String
    ): AccountModel
    {
        var model = AccountModel(login, password, false, false, "")
        val stream = StreamTcp(host, port)

        if (!stream.connect())
        {
            this.errorMessage = stream.errorMessage.value
        } else
        {
            try
            {
                val json = Json
                val modelJson = json.encodeToString(model)

                val byteArray = modelJson.encodeToByteArray()
                val encodedJson = Base64.encode(byteArray)

                this.request = "AUTORIZATION  $encodedJson"
                if (stream.writeLine(this.request))
                {
                    val lines = mutableListOf<String>()
                    do
                    {
                        val line = stream.readLine()
                        if (line != null)
                        {
                            lines.add(line)
                        }
                    } while (line != null)

                    // Expected reply: an ITEM_COUNT line followed by the Base64-encoded account JSON
                    if (lines.size == 2 && lines[0].indexOf("ITEM_COUNT") == 0)
                    {
                        // Any other reply shape, such as three lines, leaves the default model,
                        // which autorize reports as LoginFailed rather than ServerError.
                        val jsonString = Base64.decode(lines[1]).decodeToString()
                        model = json.decodeFromString<AccountModel>(jsonString)
                    }
                }
            } catch (e: Exception)
            {
                // Encoding or decoding failures land here; setting errorMessage makes error true.
                errorMessage = "JSON Error ${e.message}"
            }
        }

        // A write or read that failed partway is an error, not the end of the reply.
        if (stream.error.value) this.errorMessage = stream.errorMessage.value
        stream.close()

        return model
    }
}
