/*
 * Serializable email-and-password payload whose action defaults to "0", a default kotlinx Json
 * leaves out unless encodeDefaults is set.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
    val action: String = "0"
)
