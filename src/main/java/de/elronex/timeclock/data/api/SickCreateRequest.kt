package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * No defaults, so all three fields are always serialized; the end date is never null.
 */
@Serializable
data class SickCreateRequest(
    val sickTypeId: String,
    val startDate: String,
    val endDate: String,
)
