/*
 * Serializable current-state reply; missing keys decode as false or null.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CurrentStateResponse(
    val success: Boolean = false,
    val state: String? = null,
    val error: String? = null,
)
