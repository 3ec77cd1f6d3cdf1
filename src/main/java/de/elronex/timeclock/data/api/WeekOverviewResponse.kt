/*
 * Wraps an optional week overview with a success flag, which is false when absent, and optional
 * error text.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class WeekOverviewResponse(
    val success: Boolean = false,
    val data: WeekOverviewDto? = null,
    val error: String? = null,
)
