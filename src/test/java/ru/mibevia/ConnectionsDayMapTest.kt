/*
 * Checks the day sheet that pairs the connection list with a map, on a fixed 411x891 dp xxhdpi
 * screen so pixel gaps repeat from run to run. openDayMap signs in as the admin, sets the
 * list-and-map and zoom flags straight in AppData, opens a company's day and returns the
 * horizontal pixel gap between two markers. That gap stays under 100 px unzoomed and passes 500 px
 * zoomed.
 */
package ru.mibevia

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.mibevia.models.AppData
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ConnectionsDayMapTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(FreshApp()).around(app)

    /** Opens the day's list+map sheet of the admin's single-day company; the markers' distance apart in px. */
    private fun openDayMap(zoom: Boolean): Float {
        app.signIn(ADMIN, ADMIN_PASSWORD)
        // Set after sign-in and before the tab opens, so the sheet built next uses them.
        AppData.showConnectionsListAndMap = true
        AppData.zoomConnectionMap = zoom
        app.tab(2).performClick()
        app.waitForText("АО Кадастр").performClick()
        // Waiting for the second connection's rover means the day's list has loaded before any
        // marker is measured.
        app.waitForText("kadastr-2")
        app.waitForIdle()
        val first = app.onNodeWithContentDescription("Marker 53.16,38.1").fetchSemanticsNode().boundsInRoot
        val second = app.onNodeWithContentDescription("Marker 53.14,38.15").fetchSemanticsNode().boundsInRoot
        return abs(second.left - first.left)
    }

    @Test fun aMarkerTapOpensTheConnectionSheet() {
        assertTrue(openDayMap(zoom = false) < 100f)
        // Without focus the camera is centred on the points' midpoint, so each marker lies inside
        // the map around its centre, not clipped at a corner.
        val map = app.onNodeWithTag("GoogleMap").fetchSemanticsNode().boundsInRoot
        for (marker in app.onAllNodes(hasContentDescription("Marker", substring = true)).fetchSemanticsNodes()) {
            val offset = marker.boundsInRoot.center - map.center
            // A marker passes when it lies within a quarter of the map's width and of its height
            // from the map's centre.
            assertTrue("$offset", abs(offset.x) < map.width / 4 && abs(offset.y) < map.height / 4)
        }
        app.onNodeWithContentDescription("Marker 53.16,38.1").performClick()
        // The marker opens its connection's sheet; local shifts the server's UTC start time into
        // the shown zone, so the expected text holds in any time zone.
        app.waitForText("${local("09:00:00")} 03:15:00 EFRM\nkadastr-1\n5")
    }

    @Test fun mapFocusFitsTheCameraToThePoints() {
        assertTrue(openDayMap(zoom = true) > 500f)
    }
}
