/*
 * Shared setup and helpers for the Robolectric UI tests. FreshApp runs before the activity in each
 * rule chain, resetting AppData and the saved settings; the AppRule extensions find tabs by role,
 * wait up to ten seconds for text and sign in through the UI. silentServer gives a host that
 * accepts connections but sends nothing back.
 */
package ru.mibevia

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import ru.mibevia.models.AccountModel
import ru.mibevia.models.AppData
import ru.mibevia.models.AppScreens
import ru.mibevia.stub.StubServer

/**
 * The star projection lets these helpers work on any rule made by createAndroidComposeRule,
 * whatever its activity.
 */
typealias AppRule = AndroidComposeTestRule<*, out ComponentActivity>

/**
 * Accounts the server accepts; after sign-in ADMIN gets five tabs and USER four, against three
 * when signed out.
 */
const val ADMIN = "admin"
const val ADMIN_PASSWORD = "admin123"
const val USER = "user"
const val USER_PASSWORD = "user123"

/**
 * Runs before the activity starts: the stand-in server up (once for the run), the app's
 * process-wide state as at a fresh start, and the saved settings given.
 */
class FreshApp(
    private val login: String = "",
    private val password: String = "",
    private val server: String = AppData.SERVER1
) : ExternalResource() {
    override fun before() {
        StubServer.start()
        AppData.currentServer = server
        AppData.currentScreen = AppScreens.MAP
        AppData.account = AccountModel()
        AppData.showConnectionsListAndMap = false
        AppData.zoomConnectionMap = false
        // Map shown and list hidden is the map item's start state, which the navigation tests
        // watch flip.
        AppScreens.MAP.show = true
        AppScreens.LIST.show = false
        // commit writes synchronously, so the activity started next by the chain reads these
        // values in its onCreate.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
            .putString("login", login).putString("password", password).commit()
    }
}

/**
 * Tabs are matched by their Tab role, not by text, so counts and indexes hold whatever the labels
 * say.
 */
val isTab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

fun AppRule.tabCount() = onAllNodes(isTab).fetchSemanticsNodes().size

fun AppRule.tab(index: Int): SemanticsNodeInteraction = onAllNodes(isTab)[index]

/**
 * The last tab opens the menu with the server and account entries, whatever the tab count is.
 */
fun AppRule.popupTab(): SemanticsNodeInteraction = tab(tabCount() - 1)

fun AppRule.waitForText(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    // Polls the semantics tree until a match appears and fails after ten seconds; index 0 takes
    // the first node when several match.
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodesWithText(text, substring)[0]
}

fun AppRule.waitForGone(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isEmpty() }

/** Signs in on the account screen as a person would, and waits for the profile. */
fun AppRule.signIn(login: String, password: String) {
    popupTab().performClick()
    waitForText("Сервер")
    onNodeWithContentDescription("Account").performClick()
    waitForText("Логин").performTextReplacement(login)
    onNodeWithText("Пароль").performTextReplacement(password)
    onNodeWithText("Вход в аккаунт").performClick()
    waitForText("Выход из аккаунта")
}

/** A server on 127.0.0.2 (loopback) that reads the request and closes with no reply. */
fun silentServer(port: Int = AppData.SERVICE_PORT): String {
    val server = java.net.ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.2"))
    // A daemon thread, so the endless accept loop does not keep the JVM alive once the tests end.
    kotlin.concurrent.thread(isDaemon = true) {
        // Each connection has its first line read and is then closed, so the client sees an empty
        // reply rather than a refused connection.
        server.use { while (true) it.accept().use { socket -> socket.getInputStream().bufferedReader().readLine() } }
    }
    return "127.0.0.2"
}
