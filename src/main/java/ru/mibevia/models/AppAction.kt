/*
 * Lists the popup-menu choices and one navigation-bar update as plain constants.
 */
package ru.mibevia.models

// Actions
enum class AppAction {
    PopupMenuServer1,
    PopupMenuServer2,
    PopupMenuShowStationName,
    PopupMenuShowSatellites,
    PopupMenuAccount,
    PopupMenuInfo,
    UpdateNavigationBar
}
