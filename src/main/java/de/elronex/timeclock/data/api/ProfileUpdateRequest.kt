/*
 * Carries profile settings as a kotlinx-serializable payload; only stateId is optional and
 * defaults to null.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUpdateRequest(
    val fullName: String,
    val stateId: String? = null,
    val weekWorkdays: Int,
    val dailyHours: Double,
    val preferredTitleType: Int,
)
