/*
 * Lists the outcomes of a login attempt, including a server error.
 */
package ru.mibevia.models

enum class AppResult {
    ServerError,
    LoginOk,
    LoginFailed,
}
