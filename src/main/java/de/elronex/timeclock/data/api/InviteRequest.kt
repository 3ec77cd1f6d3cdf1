/*
 * Serializable payload holding a single email address, encoded and decoded by
 * kotlinx.serialization.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class InviteRequest(
    val email: String
)
