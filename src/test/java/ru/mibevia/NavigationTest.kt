/*
 * Starts signed in as the admin from saved settings and checks the bottom items: tab 0 toggles
 * between the station map and the station list, leaving for another screen restores the map, and
 * picking the second server from the menu reloads the open log screen.
 */
package ru.mibevia

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibevia.models.AppData
import ru.mibevia.models.AppScreens

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(ADMIN, ADMIN_PASSWORD)).around(app)

    @Test fun theMapItemSwitchesToTheStationListAndBack() {
        // Five tabs mean the startup sign-in from the saved settings has finished as admin.
        app.waitUntil(10_000) { app.tabCount() == 5 }
        app.waitForText("Тула(28)")
        app.tab(0).performClick()
        app.waitForText("Sats: 28   GPS:10  GLO:8  GAL:6  BDS:4")
        // AppScreens.MAP.show and LIST.show record which of the two the item shows, and the test
        // expects exactly one to be true.
        assertTrue(AppScreens.LIST.show)
        assertFalse(AppScreens.MAP.show)
        app.onNodeWithText("Тула").performClick()
        app.waitForText("05(L1 L2), 12(L1 L2 L5)")
        app.onNodeWithText("23(B1 B2)").assertExists()
        app.tab(0).performClick()
        app.waitForText("Тула(28)")
        assertTrue(AppScreens.MAP.show)
        assertFalse(AppScreens.LIST.show)
    }

    @Test fun anotherScreenRestoresTheMapItem() {
        app.waitForText("Тула(28)")
        app.tab(0).performClick()
        app.waitForText("Sats: 28", substring = true)
        // Leaving for tab 1 while the list is showing resets the item to the map.
        app.tab(1).performClick()
        app.waitForText("TULA_MSM")
        assertTrue(AppScreens.MAP.show)
        assertFalse(AppScreens.LIST.show)
    }

    @Test fun choosingServerTwoTicksItsRowAndReloads() {
        app.waitUntil(10_000) { app.tabCount() == 5 }
        app.tab(3).performClick()
        app.waitForText("Системный")
        app.popupTab().performClick()
        app.waitForText(AppData.SERVER2).performClick()
        // The menu closing, with its server heading gone, marks the choice as applied.
        app.waitForGone("Сервер")
        assertEquals(AppData.SERVER2, AppData.currentServer)
        assertEquals(AppScreens.LOG, AppData.currentScreen)
        app.waitForText("rover-g1 подключен к TULA", substring = true)
    }
}
