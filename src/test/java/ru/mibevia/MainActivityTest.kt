/*
 * Starts MainActivity with USER and a wrong saved password and checks startup and the settings
 * round trip. The tab row settles at three tabs once the startup sign-in fails, the account is
 * loaded from app_settings in onCreate, and a stop writes the settings back with the zoom flag.
 */
package ru.mibevia

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibevia.models.AppData

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp(USER, "saved")).around(app)

    @Test fun startsWithMapSourceTableAndPopupItems() {
        // The saved password is wrong, so the app opens once the startup sign-in has failed.
        app.waitUntil(10_000) { app.tabCount() == 3 }
        app.onNodeWithContentDescription("Обновить").assertExists()
    }

    @Test fun settingsAreReadOnCreateAndWrittenOnStop() {
        assertEquals(USER, AppData.account.login)
        assertEquals("saved", AppData.account.password)
        AppData.zoomConnectionMap = true
        // Moving the scenario down to CREATED passes through onPause and onStop, where the
        // settings are written.
        app.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        val saved = app.activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // The default of false means only a value the app wrote as true passes.
        assertTrue(saved.getBoolean("zoomConnectionMap", false))
        assertEquals(USER, saved.getString("login", ""))
        // The file holds the password, so the app's data stays out of backups.
        assertEquals(0, app.activity.applicationInfo.flags and ApplicationInfo.FLAG_ALLOW_BACKUP)
    }
}
