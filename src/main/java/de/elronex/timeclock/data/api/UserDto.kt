/*
 * Carries a user decoded from JSON, mapping snake_case keys onto camelCase properties.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires only id and full_name; absent fields become null, or 0 for role.
 */
@Serializable
data class UserDto(
    val id: Int,
    @SerialName("full_name") val fullName: String,
    val email: String? = null,
    val role: Int = 0,
    @SerialName("daily_hours") val dailyHours: Double? = null,
    @SerialName("week_hours") val weekHours: Double? = null,
    @SerialName("week_workdays") val weekWorkdays: Int? = null,
)
