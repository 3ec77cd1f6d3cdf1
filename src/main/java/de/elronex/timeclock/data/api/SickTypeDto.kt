/*
 * Serializable id-and-name pair decoded from the client's sick/types list.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SickTypeDto(
    val id: String,
    val name: String,
)
