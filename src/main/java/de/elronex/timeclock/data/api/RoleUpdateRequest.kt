/*
 * Wraps a single integer role value as a kotlinx-serializable request payload.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RoleUpdateRequest(
    val role: Int,
)
