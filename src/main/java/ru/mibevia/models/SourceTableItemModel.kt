/*
 * Immutable source table entry whose stream, format and coordinates are all kept as plain strings.
 */
package ru.mibevia.models

data class SourceTableItemModel(
    val stream: String,
    val format: String,
    val latitude: String,
    val longitude: String
)
