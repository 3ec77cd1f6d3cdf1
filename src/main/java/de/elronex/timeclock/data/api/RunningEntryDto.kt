package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Both times default to null: no running entry, or no pause open in it.
 */
@Serializable
data class RunningEntryDto(
    val startTime: String? = null,
    val currentPauseStart: String? = null,
)
