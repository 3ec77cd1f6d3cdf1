/*
 * Decoded reply with a success flag and an optional user and error; missing keys take their
 * defaults.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    val success: Boolean = false,
    val user: UserDto? = null,
    val error: String? = null,
)
