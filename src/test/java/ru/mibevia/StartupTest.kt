/*
 * Robolectric tests of how MainActivity starts, one class per case. Each case needs its own
 * FreshApp rule, built from a login, a password and an optional host. That rule is the outer rule
 * of a RuleChain, so it runs before the compose rule launches the activity. Each test then checks
 * the tab count, the texts on screen and AppData.account: 3 tabs without sign-in, 4 for a user and
 * 5 for an admin.
 */
package ru.mibevia

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibevia.models.AppData

/** The startup screen signs in with the saved login and password before the app opens. */
@RunWith(RobolectricTestRunner::class)
class StartupUserTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(USER, USER_PASSWORD)).around(app)

    @Test fun savedCredentialsShowConnections() {
        // Sign-in completes after launch, so this polls for up to 10 000 ms until a fourth tab
        // appears instead of checking at once.
        app.waitUntil(10_000) { app.tabCount() == 4 }
        assertTrue(AppData.account.authorized)
        assertFalse(AppData.account.admin)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartupAdminTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(ADMIN, ADMIN_PASSWORD)).around(app)

    @Test fun savedAdminCredentialsShowConnectionsAndLog() {
        app.waitUntil(10_000) { app.tabCount() == 5 }
        assertTrue(AppData.account.admin)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartupWrongTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(USER, "wrong")).around(app)

    @Test fun wrongCredentialsShowTheErrorForTwoSecondsThenTheApp() {
        app.waitForText("Ошибка авторизации\nНеправильный логин или пароль").assertIsDisplayed()
        app.waitForText("Тула(28)")
        assertEquals(3, app.tabCount())
        // Moves the test clock 2 500 ms, just past the two seconds the error stays up; waitForIdle
        // then lets the screen settle.
        app.mainClock.advanceTimeBy(2_500)
        app.waitForIdle()
        // The timer tells the startup screen, so the sheet and its window are gone.
        app.onNodeWithText("Ошибка авторизации", substring = true).assertDoesNotExist()
        // A single root means no extra window, such as the one that held the sheet, is left open.
        app.onAllNodes(isRoot()).assertCountEquals(1)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartupUnreachableTest {
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * The third argument is a host under the reserved .example domain, which never resolves, so
     * sign-in fails with a lookup error.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(USER, USER_PASSWORD, "nowhere.ntrip.example")).around(app)

    @Test fun anUnreachableServerShowsTheServerError() {
        app.waitForText("Ошибка сервера\nНе удалось разрешить доступ к хосту", substring = true)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartupWithoutCredentialsTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp()).around(app)

    @Test fun noSavedCredentialsOpenTheAppAtOnce() {
        // This is checked without waiting: with nothing saved, the 3-tab app is there at the first
        // idle, with no error text.
        assertEquals(3, app.tabCount())
        app.onNodeWithText("Ошибка", substring = true).assertDoesNotExist()
    }
}
