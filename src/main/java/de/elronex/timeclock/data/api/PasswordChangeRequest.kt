/*
 * Request body with old, new and confirmation passwords; none have defaults, so decoding needs all
 * three.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PasswordChangeRequest(
    val oldPassword: String,
    val newPassword: String,
    val confirmPassword: String,
)
