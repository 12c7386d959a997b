/*
 * Keeps app-wide settings and session state in one companion object: server hosts and ports, the
 * selected server and screen, the account and map display flags. These vars are plain fields, so
 * any code can change them, and Compose does not recompose when they change. string() renders the
 * state as text, and textWidthDp measures text for layout.
 */
package ru.mibevia.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp

class AppData {
    companion object {
        const val SERVER1 = "ip1.ntrip.example"
        const val SERVER2 = "ip2.ntrip.example"

        const val SERVICE_PORT = 8877
        const val SOURCE_TABLE_PORT = 7071
        var currentServer: String = SERVER1
        var showConnectionsListAndMap = false
        var currentScreen = AppScreens.MAP
        var account = AccountModel()
        var showConnectionsMap = true
        var zoomConnectionMap = false
        val textNoDataAviable = "Данные отсутствуют"
        val textShowConnectionsListAndMap = "Подключения + Карта"
        val textZoomConnectionsMap = "Фокус карты"

        /**
         * Joins the screen, the server and the account fields, each followed by a blank line.
         */
        fun string(): String {
            var text = currentScreen.toString() + "\n\n"
            text += currentServer + "\n\n"
            text += "autorized: " + account.authorized.toString() + "\n\n"
            text += "admin: " + account.admin.toString() + "\n\n"
            text += "login: " + account.login + "\n\n"
            text += "password: " + account.password + "\n\n"

            return text
        }

        // Measured width of the text rendered with the given style, in dp
        @Composable
        fun textWidthDp(text: String, style: TextStyle): Dp {
            // Callable only from composition because the measurer is remembered. The width in
            // pixels is converted to dp with the current screen density.
            val textMeasurer = rememberTextMeasurer()
            val density = LocalDensity.current
            return with(density) {
                textMeasurer.measure(text, style).size.width.toDp()
            }
        }
    }
}
