package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * The type is the server's display name; dates stay unparsed ISO strings.
 */
@Serializable
data class VacationDto(
    val id: String,
    val type: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
)
