/*
 * UI tests of the source table, the account page, the log, the contacts and the menu's view
 * options, each starting signed out on the default server. The sign-in tests follow the tab count
 * from three to four and back, and the contacts test reads each started intent from Robolectric's
 * shadow of the activity.
 */
package ru.mibevia

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.mibevia.models.AppData

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp()).around(app)

    /**
     * Tab 1 is the caster's source table; the format appears on two streams, so it is counted
     * rather than found once.
     */
    @Test fun sourceTableListsTheCastersStreams() {
        app.tab(1).performClick()
        app.waitForText("TULA_MSM")
        listOf("Stream", "Format", "Lat", "Lon", "TULA", "SERP", "54.92", "37.41").forEach {
            app.onNodeWithText(it).assertExists()
        }
        app.onAllNodesWithText("RTCM 3.2 MSM").assertCountEquals(2)
    }

    @Test fun anUnreachableCasterShowsItsErrorNotNoData() {
        // Set before the tab opens, so the load fails on name resolution; the error must replace
        // the no-data text, not join it.
        AppData.currentServer = "nowhere.ntrip.example"
        app.tab(1).performClick()
        app.waitForText("Не удалось разрешить доступ к хосту 'nowhere.ntrip.example'", substring = true)
        app.onNodeWithText(AppData.textNoDataAviable).assertDoesNotExist()
    }

    @Test fun signingInAndOut() {
        app.popupTab().performClick()
        app.waitForText("Сервер")
        app.onNodeWithContentDescription("Account").performClick()
        val button = app.waitForText("Вход в аккаунт")
        // The sign-in button stays disabled until both the login and the password hold text.
        button.assertIsNotEnabled()
        app.onNodeWithText("Логин").performTextInput(USER)
        button.assertIsNotEnabled()
        app.onNodeWithText("Пароль").performTextInput("wrong")
        // The eye toggle shows the password as plain text and switches its own description to the
        // hide action.
        app.onNodeWithContentDescription("Показать пароль").performClick()
        app.onNodeWithText("wrong").assertExists()
        app.onNodeWithContentDescription("Скрыть пароль").assertExists()
        button.assertIsEnabled().performClick()
        // A wrong password leaves the account unauthorized and the tab count at three, the
        // signed-out count.
        app.waitForText("Ошибка авторизации", substring = true)
        assertFalse(AppData.account.authorized)
        assertEquals(3, app.tabCount())

        app.signIn(USER, USER_PASSWORD)
        app.onNodeWithText("ООО Геодезия").assertExists()
        // Signing in as USER adds one tab, giving four.
        assertEquals(4, app.tabCount())
        app.onNodeWithText("Выход из аккаунта").performClick()
        app.waitForText("Вход в аккаунт")
        assertFalse(AppData.account.authorized)
        assertEquals(3, app.tabCount())
        // Back after signing out leads to no profile of the signed-out account.
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForIdle()
        app.onNodeWithText("Выход из аккаунта").assertDoesNotExist()
    }

    @Test fun signingInWithTheServerUnreachable() {
        // An unresolvable server gives the server-error message, not the authorization error that
        // a wrong password gives.
        AppData.currentServer = "nowhere.ntrip.example"
        app.popupTab().performClick()
        app.waitForText("Сервер")
        app.onNodeWithContentDescription("Account").performClick()
        app.waitForText("Логин").performTextInput(USER)
        app.onNodeWithText("Пароль").performTextInput(USER_PASSWORD)
        app.onNodeWithText("Вход в аккаунт").performClick()
        app.waitForText("Ошибка сервера", substring = true)
    }

    @Test fun logShowsTheUserLogThenTheSystemLog() {
        app.signIn(ADMIN, ADMIN_PASSWORD)
        assertEquals(5, app.tabCount())
        app.tab(3).performClick()
        val user = app.waitForText("rover-g1 подключен к TULA", substring = true)
        user.assertExists()
        app.onNodeWithText("rover-g2 подключен к ALEK", substring = true).assertExists()
        // The log opens on the user log; system entries appear only after switching to the system
        // view.
        app.onNodeWithText("Сервер запущен", substring = true).assertDoesNotExist()
        app.onNodeWithText("Системный").performClick()
        app.waitForText("Сервер запущен", substring = true)
        app.onNodeWithText("Станция NMSK не отвечает", substring = true).assertExists()
        app.onNodeWithText("Пользовательский").performClick()
        // Switching back must drop the system entries again.
        app.waitForGone("Сервер запущен", substring = true)
    }

    @Test fun contactsStartTheirIntents() {
        app.popupTab().performClick()
        app.waitForText("Сервер")
        app.onNodeWithContentDescription("Info").performClick()
        val shadow = shadowOf(app.activity)
        // Each check clicks, lets the UI settle and pops the next intent Robolectric recorded, so
        // each one reads the intent of its own click, in order.
        fun started(action: String, uri: String, click: () -> Unit) {
            click()
            app.waitForIdle()
            val intent: Intent = shadow.nextStartedActivity
            assertEquals(action, intent.action)
            assertEquals(uri, intent.data.toString())
        }
        // The phone, mail, web and icon contacts start dial, sendto and view intents with the
        // matching URI schemes.
        started(Intent.ACTION_DIAL, "tel:+7 900 000 00 00") { app.waitForText("+7 900 000 00 00").performClick() }
        started(Intent.ACTION_SENDTO, "mailto:info@company.example") { app.onNodeWithText("info@company.example").performClick() }
        started(Intent.ACTION_VIEW, "http://company.example") { app.onNodeWithText("http://company.example").performClick() }
        started(Intent.ACTION_VIEW, "https://max.ru/u/example") { app.onNodeWithContentDescription("MAX").performClick() }
    }

    @Test fun popupMenuViewTogglesForASignedInUser() {
        app.popupTab().performClick()
        app.waitForText("Сервер")
        // Signed out, the menu has no view options; they appear once signed in.
        app.onNodeWithText(AppData.textShowConnectionsListAndMap).assertDoesNotExist()
        app.onNodeWithContentDescription("Account").performClick()
        app.waitForText("Логин")
        app.signIn(USER, USER_PASSWORD)
        app.popupTab().performClick()
        app.waitForText(AppData.textShowConnectionsListAndMap).performClick()
        assertTrue(AppData.showConnectionsListAndMap)
        // Each tap on the zoom option flips AppData.zoomConnectionMap.
        app.onNodeWithText(AppData.textZoomConnectionsMap).performClick()
        assertTrue(AppData.zoomConnectionMap)
        app.onNodeWithText(AppData.textZoomConnectionsMap).performClick()
        assertFalse(AppData.zoomConnectionMap)
    }
}
