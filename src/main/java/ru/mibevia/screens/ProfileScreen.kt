/*
 * Lays out one centred column of a heading, the login and company of AppData.account and a
 * full-width button whose click goes straight to onLogout. The values are read from the
 * process-wide AppData when composed, not passed in.
 */
package ru.mibevia.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.mibevia.models.AppData

/**
 * The signed-in page of AccountScreen: the account's login and company and a log-out button.
 */
@Composable
fun ProfileScreen(onLogout: () -> Unit) {
    // Arrangement.Center puts the whole group in the vertical middle of the screen, and the
    // padding keeps it 24 dp from every edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Учетная запись", style = MaterialTheme.typography.headlineLarge, modifier = Modifier.padding(bottom = 32.dp))
        Text(AppData.account.login, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(bottom = 16.dp))
        Text(AppData.account.company, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(bottom = 24.dp))
        // The button does no log-out work of its own; clearing the account and returning to the
        // sign-in page is up to onLogout.
        Button(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth().height(50.dp)
        ) {
            Text("Выход из аккаунта", style = MaterialTheme.typography.labelLarge)
        }
    }
}
