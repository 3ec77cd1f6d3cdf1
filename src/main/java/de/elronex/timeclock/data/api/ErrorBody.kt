/*
 * Kotlinx-serializable error payload whose error and message fields are both optional and default
 * to null.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ErrorBody(
    val error: String? = null,
    val message: String? = null,
)
