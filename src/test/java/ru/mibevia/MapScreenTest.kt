/*
 * Checks the map screen's station markers and sheets against the server's data, plus two failing
 * starts: an unresolvable server name shows the resolver's error, and a server that answers
 * nothing shows the no-data text. Each marker reads the station name with its satellite count in
 * brackets.
 */
package ru.mibevia

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibevia.models.AppColor

@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp()).around(app)

    @Test fun markersAndTheUsersShortSheet() {
        listOf("Тула(28)", "Серпухов(16)", "Алексин(22)", "Новомосковск(0)", "Ефремов(32)").forEach { app.waitForText(it) }
        app.onNodeWithText("Тула(28)").performClick()
        val code = app.waitForText("TULA, TULA_MSM")
        // The bracketed count is the sum of the per-system counts: 10 + 8 + 6 + 4 = 28.
        app.waitForText("GPS:10 GLO:8 GAL:6 BDS:4 (28)")
        // The code is drawn in another colour than the sheet's, so it shows.
        val layout = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the text's layout, whose style carries the
        // colour the code is drawn in.
        code.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        assertNotEquals(AppColor.dark, layout[0].layoutInput.style.color)
    }

    @Test fun anAdminGetsTheStationPropertySheet() {
        app.signIn(ADMIN, ADMIN_PASSWORD)
        // Sign-in leaves the account screen open, so tab 0 returns to the map; an admin's marker
        // tap opens the full property sheet, not the short one.
        app.tab(0).performClick()
        app.waitForText("Ефремов(32)").performClick()
        app.waitForText("14(L1 L2 L5)", substring = true)
        app.onNodeWithText("GAL:").assertExists()
        app.onNodeWithText("27(B1 B2 B3)").assertExists()
    }
}

@RunWith(RobolectricTestRunner::class)
class MapScreenUnreachableTest {
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * FreshApp sets AppData.currentServer before the activity loads, so the very first station
     * request goes to this host.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(server = "nowhere.ntrip.example")).around(app)

    @Test fun anUnreachableServerShowsItsError() {
        app.waitForText("Не удалось разрешить доступ к хосту 'nowhere.ntrip.example'", substring = true)
    }
}

@RunWith(RobolectricTestRunner::class)
class MapScreenNoDataTest {
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * silentServer binds its socket when the rule chain is built, before FreshApp or the activity
     * runs.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(server = silentServer())).around(app)

    @Test fun anEmptyListShowsNoData() {
        app.waitForText("Данные отсутствуют")
    }
}
