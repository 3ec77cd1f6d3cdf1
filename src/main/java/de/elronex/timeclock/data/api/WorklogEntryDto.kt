package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * One recorded clock action: the action string, its time of day and its full timestamp.
 */
@Serializable
data class WorklogEntryDto(
    val id: String,
    val action: String? = null,
    val time: String? = null,
    val tstamp: String? = null,
)
