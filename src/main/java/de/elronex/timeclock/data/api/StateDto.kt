/*
 * Serializable id-and-name pair the client decodes from profile/states.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class StateDto(
    val id: String,
    val name: String,
)
