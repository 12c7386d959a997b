package ru.mibevia

import androidx.compose.runtime.Composable
import ru.mibevia.ui.theme.MibeViaTheme

@Composable
fun ShowApp()
{
    // Wrapping App in MibeViaTheme lets everything it draws read the app's theme values.
    MibeViaTheme {App()}
}
