/*
 * Holds one company with its id, active flag, name and days.
 */
package ru.mibevia.models

class ConnectionCompanyItem(
    val companyId: Int = 0,
    var active: Boolean = false,
    val name: String = "",
    var daysList: List<ConnectionDayItem> = listOf(),
)
