/*
 * Holds the app's shared palette as companion-object Color constants, each given as red, green,
 * blue and alpha channels from 0 to 255. Later entries reuse earlier ones, so containerColor and
 * iconButtonTransparentIcon resolve to dark and containerBoxBorderColor to middle.
 */
package ru.mibevia.models

import androidx.compose.ui.graphics.Color

class AppColor {
    companion object {
        val transparent = Color(0, 0, 0, 0)
        val dark = Color(9, 18, 39, 255)
        val middle = Color(20, 29, 54, 255)
        val Light = Color(20, 29, 54, 255)
        val TextDark = Color(134, 139, 161, 255)
        val colorText = Color(154, 185, 220, 255)
        /**
         * Alpha 140 of 255 makes this white text about 55% opaque.
         */
        val TextLight = Color(255, 255, 255, 140)
        val White = Color(255, 255, 255, 255)
        val Black = Color(0, 0, 0, 255)
        val Gray = Color(128, 128, 128, 255)
        val Red = Color(255, 0, 0, 255)
        val Green = Color(0, 255,0, 255)
        val amber = Color(255, 191, 0, 255)
        val meuItem = Color(219, 219, 255, 255)
        val Link = Color(0, 127, 255, 255)
        val online = Color(0, 200, 0, 255)
        val offline = Color(200, 0, 0, 255)
        val stationOnline = Color(0, 0, 128, 255)
        val stationOffline = Color(255, 69, 0, 255)
        val hintBackground = Color(255, 255, 255, 214)
        /**
         * Declared after dark because companion properties initialize top to bottom;
         * iconButtonTransparentIcon below therefore also follows dark.
         */
        val containerColor = AppColor.dark
        val containerBoxBorderColor = AppColor.middle
        /**
         * Alpha 184 of 255 gives roughly 72% opacity.
         */
        val buttonTransparent = Color(219, 219, 255, 184)
        val iconButtonTransparentIcon = AppColor.containerColor
        val ConnectionMarker = Color(0, 22, 150, 255)
        /**
         * The three-argument constructor leaves alpha at its default, fully opaque.
         */
        val ConnectionMarkerOnline = Color(64, 255, 0)
    }
}
