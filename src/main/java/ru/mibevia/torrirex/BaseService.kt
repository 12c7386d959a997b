package ru.mibevia.torrirex

open class BaseService
{
    var errorMessage: String = ""

    var request: String = ""

    // Reports an error whenever an error message is set; the stored value is not read
    var error: Boolean = false
        get() = errorMessage != ""
}
