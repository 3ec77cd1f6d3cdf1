package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * The body is not read further; a blank body decodes with success false.
 */
@Serializable
data class LogoutResponse(
    val success: Boolean = false,
)
