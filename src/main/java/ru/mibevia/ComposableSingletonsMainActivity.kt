/*
 * Holds the root composable and a startup screen that first tries to sign in with the saved login
 * and password, then shows App. Sign-in runs in a coroutine effect. Its result is kept in
 * remembered state values that decide whether to wait, show an error sheet or show App.
 */
package ru.mibevia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.models.AppData
import ru.mibevia.models.AppResult
import ru.mibevia.torrirex.AccountService
import kotlin.time.Duration.Companion.seconds

internal object ComposableSingletonsMainActivityKt {
   internal val showApp: @Composable () -> Unit = {
      ShowApp()
   }

   internal val startupScreen: @Composable () -> Unit = {
      var authorizationProcess by remember { mutableStateOf(true) }
      var authorizationError by remember { mutableStateOf(false) }
      var result by remember { mutableStateOf(AppResult.LoginFailed) }
      var errorMessage by remember { mutableStateOf("") }

      // Without saved credentials there is nothing to authorize with
      if (AppData.account.login == "" || AppData.account.password == "") {
         // Clearing the flag here skips the effect below and shows App at once.
         authorizationProcess = false
      }

      if (authorizationProcess) {
         // The key UInt is the constant companion object, so the effect starts once and is not
         // restarted when the screen recomposes.
         LaunchedEffect(UInt) {
            val service = AccountService()
            result = service.autorize(AppData.account.login, AppData.account.password)
            errorMessage = service.errorMessage
            // The code after these state writes still runs, because recomposition only happens
            // after the coroutine returns or suspends.
            authorizationProcess = false
            authorizationError = false
            when (result) {
               AppResult.LoginOk -> {}
               AppResult.LoginFailed -> {
                  authorizationError = true
                  // This replaces the server's message with a fixed text. The ServerError branch
                  // keeps the server's message and adds its own prefix.
                  errorMessage = "Ошибка авторизации\nНеправильный логин или пароль"
               }
               AppResult.ServerError -> {
                  authorizationError = true
                  errorMessage = "Ошибка сервера\n" + service.errorMessage
               }
            }
         }
      }

      if (authorizationError) {
         // The dismiss callback clears authorizationError, which removes this sheet from the
         // composition on the next pass.
         ErrorSheet(
            authorizationError,
            errorMessage,
            { authorizationError = false },
            2.seconds
         )
      }

      if (!authorizationProcess) {
         // App is shown whatever the outcome. After a failed login, both the error sheet and App
         // are composed.
         App()
      }
   }
}
