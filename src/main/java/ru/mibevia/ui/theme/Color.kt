package ru.mibevia.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The 80 colors build the dark scheme and the 40 colors build the light scheme in Theme.kt.
 */
val Purple80 = Color(0xFFD0BCFF) // Светло-фиолетовый (основной)
val PurpleGrey80 = Color(0xFFCCC2DC) // Серо-сиреневый (акцент)
val Pink80 = Color(0xFFEFB8C8) // Нежно-розовый (третичный)

val Purple40 = Color(0xFF6750A4) // Темно-фиолетовый (основной)
val PurpleGrey40 = Color(0xFF625b71) // Грифельный (акцент)
val Pink40 = Color(0xFF7D5260) // Бордовый (третичный)
