package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * A failed login carries only error; token and user are set when success is true.
 */
@Serializable
data class LoginResponse(
    val success: Boolean = false,
    val token: String? = null,
    val user: UserDto? = null,
    val error: String? = null,
)
