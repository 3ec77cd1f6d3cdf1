/*
 * Serializable request payload describing a time wish by day, type, optional hours and dates.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Hours and endDate default to null, so callers may omit them.
 */
@Serializable
data class TimewishCreateRequest(
    val day: Int,
    val wishtype: Int,
    val hours: Double? = null,
    val startDate: String,
    val endDate: String? = null
)
