package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * A missing status reads as an open invitation.
 */
@Serializable
data class InvitationDto(
    val email: String,
    val status: String? = null,
    val expiresAt: String? = null,
)
