/*
 * One queued clock action, with its id and creation time, serialized to JSON by OfflineClockQueue.
 */
package de.elronex.timeclock.data.offline

import kotlinx.serialization.Serializable

@Serializable
data class PendingClockAction(
  val id: String,
  val action: String,
  val createdAtEpochMillis: Long,
)
