package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required; the type comes as its display name.
 */
@Serializable
data class SickEntryDto(
    val id: String,
    val sickTypeName: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
)
