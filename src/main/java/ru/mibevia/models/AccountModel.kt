/*
 * Serializable account state; the defaults let it be built or decoded with fields missing.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

@Serializable
data class AccountModel(
    var login: String = "",
    var password: String = "",
    var authorized: Boolean = false,
    var admin: Boolean = false,
    var company: String = ""
)
