/*
 * Holds a worklog id with a new date, time and action as a serializable payload.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TimefixCreateRequest(
    val worklogId: String,
    val newDate: String,
    val newTime: String,
    val newAction: String
)
