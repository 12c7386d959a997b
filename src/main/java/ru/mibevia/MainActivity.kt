/*
 * Starts the app. The activity loads the saved login, password and two connection-map flags from
 * private shared preferences into AppData, then sets the themed startup screen as its content. The
 * same four values are written back when the activity stops and again when it is destroyed, so
 * changes made to AppData persist between launches.
 */
package ru.mibevia

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import ru.mibevia.models.AppData
import ru.mibevia.ui.theme.MibeViaTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = getSharedPreferences("app_settings", MODE_PRIVATE)
        // This must run before setContent, because the startup screen reads AppData.account to
        // decide whether to sign in.
        loadSettings()
        enableEdgeToEdge()
        setContent(content = ComposableSingletonsMainActivityKt.showApp)
    }

    override fun onStop() {
        super.onStop()
        saveSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        saveSettings()
    }

    /**
     * This is set in onCreate. Loading or saving before that point would throw.
     */
    private lateinit var preferences: SharedPreferences
    val loginKey: String = "login"
    val passwordKey: String = "password"
    val showConnectionsListAndMapKey: String = "showConnectionsListAndMap"
    val zoomConnectionMapKey: String = "zoomConnectionMap"

    private fun loadSettings() {
        // A missing key becomes an empty string or false. The startup screen treats empty
        // credentials as nothing to sign in with.
        AppData.account.login = preferences.getString(loginKey, "") ?: ""
        AppData.account.password = preferences.getString(passwordKey, "") ?: ""
        AppData.showConnectionsListAndMap = preferences.getBoolean(showConnectionsListAndMapKey, false)
        AppData.zoomConnectionMap = preferences.getBoolean(zoomConnectionMapKey, false)
    }

    private fun saveSettings() {
        with(preferences.edit()) {
            putString(loginKey, AppData.account.login)
            putString(passwordKey, AppData.account.password)
            putBoolean(showConnectionsListAndMapKey, AppData.showConnectionsListAndMap)
            putBoolean(zoomConnectionMapKey, AppData.zoomConnectionMap)
            // apply writes in the background, so the stop and destroy callbacks are not blocked by
            // disk I/O.
            apply()
        }
    }
}

@Composable
fun ShowApp()
{
    // Wrapping the startup screen in MibeViaTheme lets everything it draws, App included, read the
    // app's theme values.
    MibeViaTheme { ComposableSingletonsMainActivityKt.startupScreen() }
}
