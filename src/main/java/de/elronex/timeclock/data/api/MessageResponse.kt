/*
 * Reply body with optional message and error text; absent keys decode as null.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class MessageResponse(
    val message: String? = null,
    val error: String? = null,
)
