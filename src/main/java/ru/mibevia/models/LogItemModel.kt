/*
 * Holds one log entry: numeric type, kotlinx timestamp and message, all mutable.
 */
package ru.mibevia.models

import kotlinx.datetime.LocalDateTime

data class LogItemModel (
    var type: Int,
    var date: LocalDateTime,
    var message: String) {

    override fun toString():String {
        return "LogItemModel(type=$type, date=$date, message=$message)"
    }

}
