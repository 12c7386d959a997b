/*
 * Shows a login form whose fields start from the stored account's login and password, and runs an
 * authorization through AccountService when the button is pressed. The button only sets isLoading.
 * That flag brings the LaunchedEffect into composition, which calls autorize, clears isLoading and
 * turns the AppResult into one of three flags. Those flags drive the overlays drawn after the
 * form: the transparent loader while loading, an ErrorSheet for a server or credential error, or a
 * single call to onLogin on success. All state is remembered Compose state, so it survives
 * recompositions but belongs to this screen instance.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.models.AppData
import ru.mibevia.models.AppResult
import ru.mibevia.torrirex.AccountService

@Composable
fun LoginScreen(
    onLogin: () -> Unit
) {
    // Each flag below is read by the overlays at the end of the function, and isLoading is also
    // the trigger for the authorization effect.
    var isLoading by remember { mutableStateOf(false) }
    var isAuthorizationError by remember { mutableStateOf(false) }
    var isServerError by remember { mutableStateOf(false) }
    var isLoginOk by remember { mutableStateOf(false) }
    var login by remember { mutableStateOf(AppData.account.login) }
    var password by remember { mutableStateOf(AppData.account.password) }
    // The starting value is never read, because result is set from autorize before the when
    // inspects it.
    var result by remember { mutableStateOf(AppResult.LoginFailed) }
    var isPasswordVisible by remember { mutableStateOf(false) }
    //переменная для передачи ошибок для экрана ошибки
    var errorMessage by remember { mutableStateOf("") }
    if (isLoading) {
        // The key is a constant, so the effect does not restart while it stays in composition. It
        // starts anew each time isLoading turns true, because the if puts it back into
        // composition. When isLoading goes false the block leaves composition, but the rest of
        // this coroutine still runs, as no suspending call follows that assignment.
        LaunchedEffect(UInt) { //выполнение асинхронно
            val service = AccountService()
            result = service.autorize(login, password)
            // Keeps the service's message as a default, and the LoginFailed and ServerError
            // branches replace it with their own text.
            errorMessage = service.errorMessage
            isLoading = false

            // Results other than the three listed set no flag, so the loader closes and no sheet
            // or navigation follows.
            when (result) {
                AppResult.LoginOk -> {
                    isAuthorizationError = false
                    isLoginOk = true
                }

                AppResult.LoginFailed -> {
                    isAuthorizationError = true
                    errorMessage = "Ошибка авторизации\nНеправильный логин или пароль"
                }

                AppResult.ServerError -> {
                    isServerError = true
                    errorMessage = "Ошибка сервера\n" + service.errorMessage
                }

                else -> {}

            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Учетная запись", style = MaterialTheme.typography.headlineLarge, modifier = Modifier.padding(bottom = 32.dp))

        OutlinedTextField(
            value = login,
            onValueChange = { newText -> login = newText},
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            label = { Text("Логин") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            singleLine = true
        )

        OutlinedTextField(
            value = password,
            onValueChange = { newText -> password = newText},
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            enabled = true,
            label = { Text("Пароль") },
            visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = { isPasswordVisible = !isPasswordVisible }) {
                    Icon(
                        imageVector = if (isPasswordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                        contentDescription = if (isPasswordVisible) "Скрыть пароль" else "Показать пароль"
                    )
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            singleLine = true
        )

        // Pressing only sets isLoading, and the work is done by the effect above. The button stays
        // disabled while either field is empty or only whitespace.
        Button(
            onClick = {
                isLoading = true
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = login.isNotBlank() && password.isNotBlank()
        ) {
            Text("Вход в аккаунт", style = MaterialTheme.typography.labelLarge)
        }
    }


    //открываем лоадер, если isLoading = true
    if (isLoading)
        LoaderTransparent(visible = isLoading)
    // открываем нижний лист с ошибкой, если что-то не так
    if (isServerError)
        // Closing the sheet clears its flag, which removes the sheet from composition until the
        // next server error.
        ErrorSheet(
            show = isServerError,
            text = errorMessage,
            onDismissRequest = { isServerError = false }
        )

    if (isAuthorizationError)
        ErrorSheet(
            show = isAuthorizationError,
            text = errorMessage,
            onDismissRequest = { isAuthorizationError = false }
        )

    // onLogin runs during composition, and clearing the flag straight after means it is called
    // once per successful authorization instead of on every later recomposition.
    if (isLoginOk) {
        onLogin()
        isLoginOk = false
    }
}
