/*
 * Serializable holiday record; when hours, states or isFederal are absent, they decode as 8.0, an
 * empty list and true.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class HolidayDto(
    val id: String,
    val date: String,
    val hours: Double = 8.0,
    val description: String,
    val states: List<String> = emptyList(),
    val isFederal: Boolean = true
)
