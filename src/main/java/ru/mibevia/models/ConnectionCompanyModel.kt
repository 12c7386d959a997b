/*
 * Serializable record tying a company's id, name and active flag to its connections.
 */
package ru.mibevia.models

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionCompanyModel(
    var active: Boolean = false,
    var companyId: Int = 0,
    var company: String = "",
    var connectionList: List<ConnectionModel> = listOf()
)
