/*
 * Carries one email address as a kotlinx.serialization data class for encoding requests.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class WatcherRequest(val email: String)
