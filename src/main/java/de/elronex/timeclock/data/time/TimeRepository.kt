package de.elronex.timeclock.data.time

import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.api.TimeEntryDto
import de.elronex.timeclock.data.api.TimeStatsDto
import de.elronex.timeclock.data.api.WeekOverviewDto
import de.elronex.timeclock.data.offline.OfflineClockQueue
import java.io.IOException

class TimeRepository(
    private val api: TimeClockApiClient,
    private val offlineClockQueue: OfflineClockQueue? = null,
) {
    /**
     * Queued offline actions are replayed first so the state, running entry and stats read
     * afterwards already include them.
     */
    suspend fun loadDashboard(): TimeDashboard {
        syncOfflineClockActions()
        val state = api.getCurrentState().state
        val running = api.getRunningEntry()
        val stats = api.getTimeStats()
        return TimeDashboard(
            state = state,
            runningStartTime = running.startTime,
            currentPauseStart = running.currentPauseStart,
            stats = stats,
        )
    }

    suspend fun clock(action: String): TimeDashboard {
        // Older queued actions go first, so the server records all actions in their order
        syncOfflineClockActions()
        val response = try {
            api.postClock(action)
        } catch (exception: IOException) {
            // No connection: keep the action for a later sync
            offlineClockQueue?.enqueue(action)
            // The action is queued before this throws, so callers should show the message instead
            // of retrying, or the action would be recorded twice.
            throw IllegalStateException(
                "Keine Verbindung. Die Stempelaktion wurde offline gespeichert und wird später synchronisiert.",
                exception,
            )
        }
        // A server-side rejection is not queued; only IOException counts as offline.
        if (!response.success) {
            throw IllegalStateException(response.error ?: "Stempeln fehlgeschlagen")
        }
        return loadDashboard()
    }

    suspend fun loadWeek(weekOffset: Int): WeekOverviewDto {
        val response = api.getWeekOverview(weekOffset)
        if (!response.success || response.data == null) {
            throw IllegalStateException(response.error ?: "Wochenübersicht konnte nicht geladen werden")
        }
        return response.data
    }

    suspend fun loadEntries(): List<TimeEntryDto> {
        return api.getTimeEntries()
    }

    suspend fun deleteEntry(id: String) {
        api.deleteTimeEntry(id)
    }

    suspend fun loadStats(): TimeStatsDto {
        return api.getTimeStats()
    }

    private suspend fun syncOfflineClockActions() {
        val queue = offlineClockQueue ?: return
        // Actions are sent in queue order and each is removed once the server has answered; a
        // rejected action is dropped too, as sending it again later would apply it at a wrong time.
        for (action in queue.pending()) {
            try {
                api.postClock(action.action)
                queue.remove(action.id)
            } catch (exception: IOException) {
                // Still offline: stop and retry the remaining actions next time
                return
            }
        }
    }
}
