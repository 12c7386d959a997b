/*
 * Shows a centered column of four tappable contact rows. Each row pairs an icon with a click
 * handler that hands a URI to another app through an implicit Intent. ContactsScreen only arranges
 * the rows and the gaps between them. Each row composable reads the current Context, builds its
 * Intent when tapped and calls startActivity. The phone, email and web rows show their input
 * string as link-coloured text, while the MaxLinkWithIcon row shows only a drawable.
 */
package ru.mibevia.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.mibevia.R
import ru.mibevia.models.AppColor

@Composable
fun ContactsScreen(onAction: (Int) -> Unit) {
    // Arrangement.Center centers the whole group vertically. The gaps between rows come from the
    // Spacers: 48 dp twice, then a larger 64 dp before the last row.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PhoneLinkWithIcon("+7 900 000 00 00")
        Spacer(modifier = Modifier.height(48.dp))
        EmailLinkWithIcon("info@company.example")
        Spacer(modifier = Modifier.height(48.dp))
        WwwLinkWithIcon("http://company.example")
        Spacer(modifier = Modifier.height(64.dp))
        MaxLinkWithIcon("https://max.ru/u/example")
    }
}

@Composable
fun WwwLinkWithIcon( http: String) {
    // LocalContext.current can only be read in composable scope, so the Context is read during
    // composition and captured by the click lambda.
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .clickable {
                // Uri.parse does not validate the string, so it passes through as given, and the
                // system picks a handler from its scheme.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(http)
                }
                // startActivity throws when no activity matches the Intent. Catching Exception
                // also silences any other failure from the launch, so a tap either opens an app or
                // does nothing.
                try {
                    context.startActivity(intent)
                } catch (_: Exception) {
                    // нет приложения для открытия ссылки — игнорируем
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Иконка (Material Icons)
        Icon(
            imageVector = Icons.Filled.Language,
            contentDescription = "www",
            modifier = Modifier.size(40.dp),
            tint = AppColor.Link
        )
        Spacer(modifier = Modifier.width(24.dp))
        Text(
            text = http,
            color = AppColor.Link,
            fontSize = 24.sp
        )
    }
}


// Composable функция для Email с иконкой

@Composable
fun EmailLinkWithIcon(emailAddress: String) {
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .clickable {
                // ACTION_SENDTO with a mailto: URI only matches apps that handle that scheme. The
                // address is concatenated unencoded into the URI.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:$emailAddress")
                }
                // The catch works the same way as in the web row: with no handler installed, the
                // tap is ignored instead of crashing.
                try {
                    context.startActivity(intent)
                } catch (_: Exception) {
                    // нет почтового приложения — игнорируем
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Иконка (Material Icons)
        Icon(
            imageVector = Icons.Filled.Email,
            contentDescription = "Email",
            modifier = Modifier.size(40.dp),
            tint = AppColor.Link
            )
        Spacer(modifier = Modifier.width(24.dp))
        Text(
            text = emailAddress,
            color = AppColor.Link,
            fontSize = 24.sp
        )
    }
}

// Composable функция для телефона с иконкой

@Composable
fun PhoneLinkWithIcon(phone: String) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .clickable {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed. The spaces in the displayed number go
                // into the tel: URI unchanged.
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:$phone")
                }
                try {
                    context.startActivity(intent)
                } catch (_: Exception) {
                    // телефонное приложение отсутствует — игнорируем
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.Phone,
            contentDescription = "Phone",
            modifier = Modifier.size(40.dp),
            tint = AppColor.Link
        )
        Spacer(modifier = Modifier.width(24.dp))
        Text(
            text = phone,
            color = AppColor.Link,
            fontSize = 24.sp
        )
    }
}

// Composable функция для ссылки на MAX с иконкой

@Composable
fun MaxLinkWithIcon(maxref: String) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .clickable {
                // This works the same way as WwwLinkWithIcon: the raw string is the ACTION_VIEW
                // data, and a missing handler is ignored.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(maxref)
                }
                try {
                    context.startActivity(intent)
                } catch (_: Exception) {
                    // нет приложения для открытия ссылки — игнорируем
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified turns off tinting, so the vector keeps its own colours. No size
        // modifier is given, so it renders at the drawable's intrinsic size, and no text follows
        // it.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_max),
            contentDescription = "MAX",
            tint = Color.Unspecified
        )
    }
}
