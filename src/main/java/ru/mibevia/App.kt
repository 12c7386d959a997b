/*
 * Builds the app's root screen: a bottom navigation bar, a bordered content area that shows one
 * screen at a time, and a bottom-sheet menu. The chosen screen lives in a saveable Compose state.
 * It is copied into AppData.currentScreen each time a real screen is composed, and the REFRESH
 * pseudo-screen later restores that copy. The show flag of each AppScreens entry decides which bar
 * icons appear; showIcon recomputes these flags from the current screen and the account's
 * authorized and admin flags whenever the bar items are built, and taps also change them. A menu
 * action first hides the sheet and only then switches the server or the screen.
 */
package ru.mibevia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.mibevia.models.AppAction
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData
import ru.mibevia.models.AppScreens
import ru.mibevia.screens.AccountScreen
import ru.mibevia.screens.ConnectionsScreen
import ru.mibevia.screens.ContactsScreen
import ru.mibevia.screens.ListScreen
import ru.mibevia.screens.LogScreen
import ru.mibevia.screens.MapGoogleScreen
import ru.mibevia.screens.SourceTableScreen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun App() {
    // Survives configuration changes and starts from AppData.currentScreen, so a new App opens on
    // the screen last stored there.
    val currentScreen = rememberSaveable { mutableStateOf(AppData.currentScreen) }
    // Each popup server action writes this state and then copies it into AppData.currentServer.
    val currentServer = rememberSaveable { mutableStateOf(AppData.currentServer) }
    // Plain remember, so an open menu sheet is not restored after recreation.
    val isCurrentPopup = remember { mutableStateOf(false) }
    // With partial expansion skipped, the sheet is either fully expanded or hidden, and isVisible
    // is checked against that below.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // All items share one color set: a selected icon takes the bar's container color on a meuItem
    // indicator, and unselected icons use meuItem.
    val itemColors = NavigationSuiteDefaults.itemColors(
        navigationBarItemColors = NavigationBarItemDefaults.colors(
            indicatorColor = AppColor.meuItem,
            selectedIconColor = AppColor.containerColor,
            unselectedIconColor = AppColor.meuItem
        ),
        navigationRailItemColors = NavigationRailItemDefaults.colors(
            indicatorColor = AppColor.meuItem,
            selectedIconColor = AppColor.containerColor,
            unselectedIconColor = AppColor.meuItem
        ),
        navigationDrawerItemColors = NavigationDrawerItemDefaults.colors(
            selectedIconColor = AppColor.containerColor,
            unselectedIconColor = AppColor.meuItem
        )
    )

    // The layout is fixed to a bottom navigation bar instead of being chosen by window size.
    NavigationSuiteScaffold(
        navigationSuiteItems = {
            AppScreens.entries.forEach { item ->
                showIcon(readScreen(currentScreen))
                // An entry whose show flag is false gets no bar item, e.g. LOG for a non-admin
                // account.
                if (item.show) {
                    val isCurrentScreenItem = item == readScreen(currentScreen)
                    // This code never makes POPUP the current screen; its tap only toggles the
                    // menu sheet, so a second tap closes the sheet.
                    if (item == AppScreens.POPUP) {
                        item(
                            selected = isCurrentScreenItem,
                            onClick = {
                                writeFlag(isCurrentPopup, !readFlag(isCurrentPopup))
                            },
                            icon = {
                                Icon(
                                    painter = painterResource(item.icon),
                                    contentDescription = null
                                )
                            },
                            colors = itemColors
                        )
                    } else {
                        item(
                            selected = isCurrentScreenItem,
                            onClick = {
                                // The shown one of MAP and LIST, tapped on its own screen, gives
                                // way to the other.
                                val next = when {
                                    item != readScreen(currentScreen) -> item
                                    item == AppScreens.MAP -> AppScreens.LIST
                                    item == AppScreens.LIST -> AppScreens.MAP
                                    else -> item
                                }
                                setShowIcon(item, next == item)
                                setShowIcon(next, true)
                                writeScreen(currentScreen, next)
                            },
                            icon = {
                                Icon(
                                    painter = painterResource(item.icon),
                                    contentDescription = null
                                )
                            },
                            colors = itemColors
                        )
                    }
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        layoutType = NavigationSuiteType.NavigationBar,
        navigationSuiteColors= NavigationSuiteDefaults.colors(
            navigationBarContainerColor = AppColor.containerColor,
            navigationDrawerContainerColor = AppColor.containerColor,
            navigationRailContainerColor = AppColor.containerColor,
        ),
        containerColor = AppColor.dark,
        contentColor = AppColor.colorText,
    ) {
        // The sheet is composed only while the flag is true; a swipe down or a tap outside clears
        // the flag through onDismissRequest.
        if (readFlag(isCurrentPopup)) {
            ModalBottomSheet(
                onDismissRequest = { writeFlag(isCurrentPopup, false) },
                sheetState = sheetState,
                containerColor = AppColor.dark,
                dragHandle = { BottomSheetDefaults.DragHandle() }
            ) {
                PopupMenu { action ->
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // Acts only if the sheet really ended hidden; otherwise the flag, the
                        // server and the screen stay as they were.
                        if (!sheetState.isVisible) {
                            writeFlag(isCurrentPopup, false)
                            when (action) {
                                // A server switch writes the chosen server constant and copies it
                                // to AppData for code that reads it there. It then goes through
                                // REFRESH, which drops the current screen's composable and brings
                                // back AppData.currentScreen, so that screen is built anew.
                                AppAction.PopupMenuServer1 -> {
                                    writeServer(currentServer, AppData.SERVER1)
                                    AppData.currentServer = readServer(currentServer)
                                    writeScreen(currentScreen, AppScreens.REFRESH)
                                }

                                AppAction.PopupMenuServer2 -> {
                                    writeServer(currentServer, AppData.SERVER2)
                                    AppData.currentServer = readServer(currentServer)
                                    writeScreen(currentScreen, AppScreens.REFRESH)
                                }

                                // Account and info actions change the screen directly, without
                                // REFRESH.
                                AppAction.PopupMenuAccount -> {
                                    writeScreen(currentScreen, AppScreens.ACCOUNT)
                                }

                                AppAction.PopupMenuInfo -> {
                                    writeScreen(currentScreen, AppScreens.CONTACTS)
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        when (readScreen(currentScreen)) {
            // Restore the last real screen, falling back to the map when it is no longer permitted
            AppScreens.REFRESH -> {
                // Writing state during composition schedules another pass, and in that pass the
                // else branch renders the restored screen; REFRESH itself renders nothing.
                writeScreen(currentScreen, AppData.currentScreen)
                if (!AppData.account.authorized) {
                    if (AppData.currentScreen == AppScreens.CONNECTIONS) {
                        writeScreen(currentScreen, AppScreens.MAP)
                    }
                }
                // Example: LOG was the last screen and admin is now false, so the restore above
                // writes LOG and this check replaces it with MAP; CONNECTIONS without
                // authorization is handled the same way.
                if (!AppData.account.admin) {
                    if (AppData.currentScreen == AppScreens.LOG) {
                        writeScreen(currentScreen, AppScreens.MAP)
                    }
                }
            }

            else -> {
                // This stored value is what REFRESH restores and what seeds currentScreen in a new
                // App.
                AppData.currentScreen = readScreen(currentScreen)

                Box(
                    Modifier.fillMaxSize().systemBarsPadding().drawWithContent {
                        drawContent()
                        drawLine(
                            color = AppColor.containerBoxBorderColor,
                            start = Offset(0f, size.height),
                            end = Offset(size.width, size.height),
                            strokeWidth = 2.dp.toPx()
                        )
                    }
                ) {

                    // Reads the value just stored, which equals currentScreen here; every screen
                    // except ACCOUNT gets an empty trailing lambda.
                    when (AppData.currentScreen) {
                        AppScreens.MAP -> {
                            MapGoogleScreen() {

                            }
                        }

                        AppScreens.LIST -> {
                            ListScreen() {

                            }
                        }

                        AppScreens.SOURCETABLE -> {
                            SourceTableScreen() {

                            }
                        }

                        AppScreens.CONNECTIONS -> {
                            ConnectionsScreen() {

                            }
                        }

                        AppScreens.LOG -> {
                            LogScreen() {

                            }
                        }

                        AppScreens.CONTACTS -> {
                            ContactsScreen() {

                            }
                        }

                        AppScreens.ACCOUNT -> AccountScreen(
                            onAction = {
                                when (it) {
                                    // Only UpdateNavigationBar from AccountScreen is handled, by
                                    // rewriting the current screen; all other actions are ignored.
                                    AppAction.UpdateNavigationBar -> reassignCurrentScreen(currentScreen)
                                    else -> {}
                                }
                            }
                        )

                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * These accessors each read or write one MutableState; because App's body reads these states,
 * writes made in callbacks recompose App.
 */
private fun readScreen(currentScreen: MutableState<AppScreens>) = currentScreen.value
private fun readServer(currentServer: MutableState<String>) = currentServer.value
private fun readFlag(currentFlag: MutableState<Boolean>) = currentFlag.value

private fun writeFlag(currentFlag: MutableState<Boolean>, currentValue: Boolean) {
    currentFlag.value = currentValue
}

// Passes through REFRESH so the navigation bar is rebuilt for the same screen
private fun reassignCurrentScreen(currentScreen: MutableState<AppScreens>) {
    // The screen is captured before REFRESH is written, so the second write puts back the same
    // value.
    val currentAppScreen = readScreen(currentScreen)
    writeScreen(currentScreen, AppScreens.REFRESH)
    writeScreen(currentScreen, currentAppScreen)
}

private fun writeScreen(currentScreen: MutableState<AppScreens>, newScreen: AppScreens) {
    currentScreen.value = newScreen
}

private fun writeServer(currentServer: MutableState<String>, newServer: String) {
    currentServer.value = newServer
}

/**
 * Recomputes the bar's show flags. On MAP, LIST or REFRESH the MAP/LIST pair set by the toggle is
 * kept; on any other screen MAP is shown and LIST is hidden. CONNECTIONS follows authorized and
 * LOG follows admin; e.g. an authorized non-admin on CONTACTS sees MAP and CONNECTIONS but neither
 * LIST nor LOG.
 */
fun showIcon(currentScreen: AppScreens) {
    when (currentScreen) {
        AppScreens.MAP,
        AppScreens.LIST,
        AppScreens.REFRESH -> {
        }

        else -> {
            setShowIcon(AppScreens.LIST, false)
            setShowIcon(AppScreens.MAP, true)
        }
    }
    if (AppData.account.authorized)
        setShowIcon(AppScreens.CONNECTIONS, true)
    else
        setShowIcon(AppScreens.CONNECTIONS, false)
    if (AppData.account.admin)
        setShowIcon(AppScreens.LOG, true)
    else
        setShowIcon(AppScreens.LOG, false)
}

/**
 * The flag belongs to the enum entry itself, so a change is seen by every caller and lasts as long
 * as the entry does; the loop matches exactly one entry.
 */
fun setShowIcon(entry: AppScreens, show: Boolean) {
    AppScreens.entries.forEach { screen ->
        if (screen == entry) screen.show = show
    }
}
