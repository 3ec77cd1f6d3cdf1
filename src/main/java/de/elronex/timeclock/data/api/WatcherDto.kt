package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Id and email are required; createdAt stays the server's unparsed text.
 */
@Serializable
data class WatcherDto(
    val id: String,
    val email: String,
    val createdAt: String? = null,
)
