/*
 * Exercises the connections tab against the server's fixed data: a user's default week grouped by
 * day, the error shown when the server cannot be reached, and the period picker reloading for a
 * new start date. local converts the server's UTC times with the same timezoneOffset the app uses,
 * so the expectations hold in any zone.
 */
package ru.mibevia

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibevia.models.AppData
import ru.mibevia.models.AppScreens
import ru.mibevia.models.toStringRu
import ru.mibevia.torrirex.timezoneOffset

/** The stand-in's UTC time as the app shows it. */
fun local(utc: String): String = LocalTime.parse(utc).plusHours(timezoneOffset().toLong()).toString().let { if (it.length == 5) "$it:00" else it }

/**
 * FreshApp starts each test signed out, so every test signs in on its own.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionsTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp()).around(app)

    @Test fun aUsersWeekByDay() {
        app.signIn(USER, USER_PASSWORD)
        app.tab(2).performClick()
        val today = LocalDate.now()
        app.waitForText("ООО Геодезия")
        // The user's default period runs from seven days back to today, with dates printed by
        // toStringRu.
        app.onNodeWithText("Период ${today.minusDays(7).toStringRu()} ${today.toStringRu()}").assertExists()
        app.onNodeWithText("Дней 3").assertExists()
        // A day row reads the date, two spaces, then the day's connection count.
        app.onNodeWithText("${today.minusDays(1).toStringRu()}  Подключений 1").assertExists()
        app.onNodeWithText("${today.minusDays(3).toStringRu()}  Подключений 1").assertExists()
        // Only the day with two connections is opened; its rows show the local start times and the
        // rover.
        app.onNodeWithText("${today.toStringRu()}  Подключений 2").performClick()
        app.waitForText(local("10:40:30"))
        app.onNodeWithText(local("08:15:00")).assertExists()
        app.onNodeWithText("rover-g2").assertExists()
    }

    @Test fun anUnreachableServerShowsItsErrorNotNoData() {
        app.signIn(USER, USER_PASSWORD)
        // Changing the server after sign-in makes the next load fail on name resolution.
        AppData.currentServer = "nowhere.ntrip.example"
        val error = "Не удалось разрешить доступ к хосту 'nowhere.ntrip.example'"
        app.tab(2).performClick()
        app.waitForText(error, substring = true)
        app.onNodeWithText(AppData.textNoDataAviable).assertDoesNotExist()
        // The error sheets stay until dismissed; leaving a screen drops its sheet.
        app.tab(0).performClick()
        app.waitUntil { AppData.currentScreen == AppScreens.MAP }
        app.waitForText(error, substring = true)
        // A second tap on the same item swaps the map for the station list, and the error must
        // still show there.
        app.tab(0).performClick()
        app.waitUntil { AppScreens.LIST.show }
        app.waitForText(error, substring = true)
        app.onNodeWithText(AppData.textNoDataAviable).assertDoesNotExist()
    }

    @Test fun periodPickerReloadsForTheNewPeriod() {
        app.signIn(ADMIN, ADMIN_PASSWORD)
        app.tab(2).performClick()
        val today = LocalDate.now()
        app.waitForText("Период ${today.toStringRu()}")
        // With the admin's default one-day period this company has no data, so it appears only
        // after the period is widened.
        app.onNodeWithText("ИП Сидоров").assertDoesNotExist()
        app.onNodeWithContentDescription("Период").performClick()
        val start = today.minusDays(2)
        // Robolectric runs in the US English locale, where the date picker labels each day in this
        // pattern; the start day is found by that label.
        val label = start.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US))
        app.waitForText("OK")
        // The picker's months run from January 1900 (DatePickerDefaults.YearRange).
        app.onNode(hasScrollToIndexAction()).performScrollToIndex((start.year - 1900) * 12 + start.monthValue - 1)
        app.onNode(hasText(label)).performScrollTo().performClick()
        // Only the start is picked, so the new period runs from two days back to today.
        app.onNodeWithText("OK").performClick()
        app.waitForText("ИП Сидоров")
        app.onAllNodesWithText("Период ${start.toStringRu()} ${today.toStringRu()}").assertCountEquals(3)
    }
}
