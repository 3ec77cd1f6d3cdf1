package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Names are optional beside their numeric codes; a missing endDate means open-ended.
 */
@Serializable
data class TimewishDto(
    val id: String,
    val day: Int? = null,
    val dayName: String? = null,
    val wishtype: Int? = null,
    val wishtypeName: String? = null,
    val hours: Double? = null,
    val startDate: String? = null,
    val endDate: String? = null,
)
