/*
 * Serializable payload holding a single action string, visible only within its module.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
internal data class ClockRequest(val action: String)
