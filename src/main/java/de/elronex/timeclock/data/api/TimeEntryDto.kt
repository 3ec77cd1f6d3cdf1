package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required; duration is in seconds and stays null while unknown.
 */
@Serializable
data class TimeEntryDto(
    val id: String,
    val project: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val duration: Long? = null,
    val description: String? = null,
    val isRunning: Boolean = false,
)
