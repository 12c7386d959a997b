package ru.mibevia

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import ru.mibevia.models.AppColor

/**
 * Each lambda is created once, when this object initialises, and reused.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsAppKt {
   // Drag handle of the bottom sheet, tinted with the menu item color
   internal val menuDragHandle: @Composable () -> Unit = {
      BottomSheetDefaults.DragHandle(color = AppColor.meuItem)
   }
}
