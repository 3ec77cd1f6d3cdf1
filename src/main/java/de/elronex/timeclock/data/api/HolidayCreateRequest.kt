/*
 * Serializable payload of a date string, hours and description; stateIds defaults to an empty list
 * when omitted.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class HolidayCreateRequest(
    val date: String,
    val hours: Double,
    val description: String,
    val stateIds: List<String> = emptyList(),
)
