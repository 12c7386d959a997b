/*
 * Pairs each screen with a drawable icon and a mutable show flag. Enum entries are singletons, so
 * changing show affects every reader.
 */
package ru.mibevia.models

import ru.mibevia.R

enum class AppScreens(val icon: Int, var show: Boolean) {
    REFRESH(R.drawable.ic_refresh, false),
    MAP(R.drawable.ic_map, true),
    LIST(R.drawable.ic_list, false),
    SOURCETABLE(R.drawable.ic_source_table, true),
    CONNECTIONS(R.drawable.ic_map_marked, false),
    LOG(R.drawable.ic_log, false),
    CONTACTS(R.drawable.ic_contacts, false),
    LOGIN(R.drawable.ic_login, false),
    ACCOUNT(R.drawable.ic_account, false),
    POPUP(R.drawable.ic_popup_menu, true)

}
