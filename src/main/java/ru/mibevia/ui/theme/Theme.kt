/*
 * Chooses the Material 3 color scheme and wraps the given content in MaterialTheme with the shared
 * Typography. When dynamicColor is set and the device runs Android 12 or later, the scheme is
 * built from the system's dynamic colors through the current context. Otherwise darkTheme picks
 * one of the two fixed purple schemes. darkTheme defaults to true, so callers get the dark scheme
 * unless they pass the system setting themselves.
 */
package ru.mibevia.ui.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

private val DarkColorScheme =
        darkColorScheme(
                primary = Purple80, // #FFD0BCFF (Светло-фиолетовый)
                secondary = PurpleGrey80, // #FFCCC2DC (Серо-сиреневый)
                tertiary = Pink80 // #FFEFB8C8 (Нежно-розовый)
        )

private val LightColorScheme =
        lightColorScheme(
                primary = Purple40, // #FF6750A4 (Темно-фиолетовый)
                secondary = PurpleGrey40, // #FF625b71 (Грифельный)
                tertiary = Pink40 // #FF7D5260 (Бордовый)
        )

@Composable
fun MibeViaTheme(
        darkTheme: Boolean = true,
        // Dynamic color is available on Android 12+
        dynamicColor: Boolean = true,
        content: @Composable () -> Unit
) {
    val colorScheme =
            when {
                // The dynamicDarkColorScheme and dynamicLightColorScheme functions need API 31
                // (S), so the version check must stay in this branch's condition.
                dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    val context = LocalContext.current
                    if (darkTheme) dynamicDarkColorScheme(context)
                    else dynamicLightColorScheme(context)
                }
                // Reached when dynamicColor is false or the device is below Android 12.
                darkTheme -> DarkColorScheme
                else -> LightColorScheme
            }

    MaterialTheme(colorScheme = colorScheme, typography = Typography, content = content)
}
