/*
 * Serializable result of a clock call; every field has a default, so missing JSON keys still
 * decode.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ClockResponse(
    val success: Boolean = false,
    val message: String? = null,
    val entry: RunningEntryDto? = null,
    val error: String? = null,
)
