/*
 * Describes a week's overview for kotlinx serialization, where defaults let missing fields decode
 * as null or as an empty day list.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class WeekOverviewDto(
    val weekStart: String? = null,
    val weekEnd: String? = null,
    val weekTotal: String? = null,
    val totalAll: String? = null,
    val days: List<WeekDayDto> = emptyList(),
)
