/*
 * Mutable, non-serializable grouping of connections under one date, which defaults to today.
 */
package ru.mibevia.models

import java.time.LocalDate

class ConnectionDayItem(
    var date: LocalDate = LocalDate.now(),
    var connectionsList: MutableList<ConnectionModel> = mutableListOf()
)
