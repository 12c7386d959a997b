/*
 * Holds two icon composables, for the account and the contacts. Each draws a vector drawable and
 * passes a Russian content description for accessibility services.
 */
package ru.mibevia

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource

internal object ComposableSingletonsPopupMenuKt {
   internal val accountIcon: @Composable () -> Unit = {
      Icon(
         ImageVector.vectorResource(R.drawable.ic_account),
         "Учетная заись"
      )
   }

   internal val contactsIcon: @Composable () -> Unit = {
      Icon(
         ImageVector.vectorResource(R.drawable.ic_contacts),
         "Контакты"
      )
   }
}
