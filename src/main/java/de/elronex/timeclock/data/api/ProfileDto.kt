package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Only fullName is required; the form falls back to its own defaults for absent numbers.
 */
@Serializable
data class ProfileDto(
    val fullName: String,
    val email: String? = null,
    val stateId: String? = null,
    val stateName: String? = null,
    val weekWorkdays: Int? = null,
    val dailyHours: Double? = null,
    val preferredTitleType: Int? = null,
)
