/*
 * Keeps a list of clock actions as one JSON string in private SharedPreferences. Every change
 * reads the full list through pending(), alters it and rewrites it. Stored data that fails to
 * decode is therefore read as empty and gets replaced on the next save.
 */
package de.elronex.timeclock.data.offline

import android.content.Context
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.util.UUID

class OfflineClockQueue(
  context: Context,
  private val json: Json = Json { ignoreUnknownKeys = true },
) {
  private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  fun enqueue(action: String) {
    val current = pending()
    // New entries go at the end with a random UUID, which remove() later matches on.
    save(current + PendingClockAction(UUID.randomUUID().toString(), action, System.currentTimeMillis()))
  }

  fun pending(): List<PendingClockAction> {
    val raw = prefs.getString(KEY_ACTIONS, null) ?: return emptyList()
    return runCatching {
      json.decodeFromString(ListSerializer(PendingClockAction.serializer()), raw)
    }.getOrDefault(emptyList())
  }

  fun remove(id: String) {
    save(pending().filterNot { it.id == id })
  }

  private fun save(actions: List<PendingClockAction>) {
    prefs.edit().putString(KEY_ACTIONS, json.encodeToString(ListSerializer(PendingClockAction.serializer()), actions)).apply()
  }

  private companion object {
    const val PREFS_NAME = "timeclock_offline_clock_queue"
    const val KEY_ACTIONS = "pending_clock_actions"
  }
}
