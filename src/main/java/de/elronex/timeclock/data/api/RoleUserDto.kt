package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * The numeric role is authoritative; roleString is the server's name for it.
 */
@Serializable
data class RoleUserDto(
    val id: String,
    val fullName: String,
    val role: Int = 0,
    val roleString: String? = null,
    val stateName: String? = null,
)
