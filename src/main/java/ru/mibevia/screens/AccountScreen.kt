package ru.mibevia.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import ru.mibevia.models.AppAction
import ru.mibevia.models.AppData
import ru.mibevia.models.AppScreens

@Composable
fun AccountScreen(onAction: (AppAction) -> Unit) {
    val navController = rememberNavController()
    // Chosen from the authorization flag, so a signed-in user opens on the profile instead of
    // login.
    val startDestination = if (AppData.account.authorized) AppScreens.ACCOUNT.toString() else AppScreens.LOGIN.toString()

    // Вложенная навигация между экраном входа и профилем
    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        composable(AppScreens.LOGIN.toString()) {
            // Remembered per onAction and navController, so recompositions pass the same callback
            // instance.
            LoginScreen(remember(onAction, navController) {{
                onAction(AppAction.UpdateNavigationBar)
                // Login leaves the back stack, so back does not return to it while signed in.
                navController.navigate(AppScreens.ACCOUNT.toString()) {
                    popUpTo(AppScreens.LOGIN.toString()) { inclusive = true }
                }
            }})
        }
        composable(AppScreens.ACCOUNT.toString()) {
            ProfileScreen(remember(onAction, navController) {{
                // Flags are cleared before the navigation bar update so it sees a signed-out
                // account.
                AppData.account.authorized = false
                AppData.account.admin = false
                onAction(AppAction.UpdateNavigationBar)
                // The profile leaves the back stack, so back cannot show it once signed out.
                navController.navigate(AppScreens.LOGIN.toString()) {
                    popUpTo(AppScreens.ACCOUNT.toString()) { inclusive = true }
                }
            }})
        }
    }
}
