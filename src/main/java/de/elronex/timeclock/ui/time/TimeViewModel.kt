/*
 * Holds the time-tracking screen state as one immutable TimeUiState in a StateFlow, and each
 * public action launches a coroutine in viewModelScope that sets a loading flag, calls the
 * repository inside runCatching, and copies either the result or an error message back into the
 * state. Dashboard results become display rows and up to two clock buttons through private
 * extension helpers keyed on the dashboard's state string. start runs a poll that loads everything
 * once and then the dashboard every 30 seconds; stop cancels it and resets the state. A successful
 * clock action updates the dashboard from its own result and then reloads the current week.
 */
package de.elronex.timeclock.ui.time

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.auth.TokenStore
import de.elronex.timeclock.data.offline.OfflineClockQueue
import de.elronex.timeclock.data.time.TimeDashboard
import de.elronex.timeclock.data.time.TimeRepository
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.model.StatusAction
import de.elronex.timeclock.ui.model.StatusRow
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TimeViewModel(
    private val repository: TimeRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(TimeUiState())
    val uiState: StateFlow<TimeUiState> = _uiState.asStateFlow()
    /**
     * A non-null job means polling is active; start returns early while it is set, so repeated
     * calls never launch a second loop, and stop clears it so start can run again.
     */
    private var refreshJob: Job? = null

    fun start() {
        if (refreshJob != null) return
        refreshJob = viewModelScope.launch {
            // refreshAll only launches separate coroutines, so the loop does not wait for those
            // loads and the first delay begins right away.
            refreshAll()
            // Poll the dashboard every 30 seconds until stopped.
            while (true) {
                // delay is cancellable, so cancelling refreshJob in stop ends the loop here.
                delay(30_000)
                refreshDashboard()
            }
        }
    }

    fun stop() {
        refreshJob?.cancel()
        refreshJob = null
        // Resetting to defaults drops dashboard, week, entries and stats, and weekOffset returns
        // to TimeUiState's default too.
        _uiState.value = TimeUiState()
    }

    fun refreshAll() {
        refreshDashboard()
        // Reads weekOffset from the current state so a refresh keeps the week the user navigated
        // to.
        loadWeek(_uiState.value.weekOffset)
    }

    fun refreshDashboard() {
        viewModelScope.launch {
            // Each call launches independently, so a poll and a manual refresh can overlap and
            // finish in either order; whichever update runs last wins.
            _uiState.update { it.copy(loading = true, error = null) }
            runCatching { repository.loadDashboard() }
                .onSuccess { dashboard ->
                    _uiState.update {
                        it.copy(
                            dashboard = dashboard,
                            statusRows = dashboard.toStatusRows(),
                            primaryAction = dashboard.primaryAction(),
                            secondaryAction = dashboard.secondaryAction(),
                            loading = false,
                            error = null,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            loading = false,
                            error = error.message ?: "Status konnte nicht geladen werden",
                        )
                    }
                }
        }
    }

    fun clock(action: String) {
        viewModelScope.launch {
            // Uses clockInProgress instead of loading, so background dashboard refreshes do not
            // toggle this flag.
            _uiState.update { it.copy(clockInProgress = true, error = null) }
            runCatching { repository.clock(action) }
                .onSuccess { dashboard ->
                    _uiState.update {
                        it.copy(
                            dashboard = dashboard,
                            statusRows = dashboard.toStatusRows(),
                            primaryAction = dashboard.primaryAction(),
                            secondaryAction = dashboard.secondaryAction(),
                            clockInProgress = false,
                            error = null,
                        )
                    }
                    // Runs only after a successful booking, reloading the week the user is
                    // currently viewing.
                    loadWeek(_uiState.value.weekOffset)
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            clockInProgress = false,
                            error = error.message ?: "Stempeln fehlgeschlagen",
                        )
                    }
                }
        }
    }

    fun loadWeek(weekOffset: Int) {
        viewModelScope.launch {
            // weekOffset is stored before the request, so the state names the requested week even
            // when loading fails, while the old week data stays until a success replaces it.
            _uiState.update { it.copy(weekLoading = true, weekOffset = weekOffset, weekError = null) }
            runCatching { repository.loadWeek(weekOffset) }
                .onSuccess { week ->
                    _uiState.update { it.copy(week = week, weekLoading = false, weekError = null) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            weekLoading = false,
                            weekError = error.message ?: "Wochenübersicht konnte nicht geladen werden",
                        )
                    }
                }
        }
    }

    fun loadEntries() {
        viewModelScope.launch {
            _uiState.update { it.copy(entriesLoading = true, entriesError = null) }
            runCatching { repository.loadEntries() }
                .onSuccess { entries ->
                    _uiState.update { it.copy(entries = entries, entriesLoading = false) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            entriesLoading = false,
                            entriesError = error.message ?: "Einträge konnten nicht geladen werden",
                        )
                    }
                }
        }
    }

    fun deleteEntry(id: String) {
        viewModelScope.launch {
            // Deleting reuses the entries loading and error fields, so the list shows the same
            // spinner as a plain load.
            _uiState.update { it.copy(entriesLoading = true, entriesError = null) }
            runCatching {
                // Both calls share one runCatching: if the delete throws, the reload is skipped,
                // and a failure of either call ends in the same onFailure branch with the delete
                // fallback text.
                repository.deleteEntry(id)
                repository.loadEntries()
            }
                .onSuccess { entries ->
                    _uiState.update { it.copy(entries = entries, entriesLoading = false) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            entriesLoading = false,
                            entriesError = error.message ?: "Eintrag konnte nicht gelöscht werden",
                        )
                    }
                }
        }
    }

    fun loadStats() {
        viewModelScope.launch {
            _uiState.update { it.copy(statsLoading = true, statsError = null) }
            runCatching { repository.loadStats() }
                .onSuccess { stats ->
                    _uiState.update { it.copy(stats = stats, statsLoading = false) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            statsLoading = false,
                            statsError = error.message ?: "Statistiken konnten nicht geladen werden",
                        )
                    }
                }
        }
    }

    private fun TimeDashboard.toStatusRows(): List<StatusRow> {
        return buildList {
            // Rows keep this order; Beginn and Pause seit appear only when their timestamps are
            // non-null, and each missing stat is shown as a dash.
            add(StatusRow("Heute", isHeading = true))
            add(StatusRow("Status", state.toStatusText()))
            runningStartTime?.let { add(StatusRow("Beginn", it.toDisplayTime())) }
            currentPauseStart?.let { add(StatusRow("Pause seit", it.toDisplayTime())) }
            add(StatusRow("Arbeitszeit", stats.currentlyWorked ?: "—"))
            add(StatusRow("Offen", stats.open ?: "—"))
            add(StatusRow("Woche", stats.weekWorktime ?: "—"))
            add(StatusRow("Überstunden", stats.overtime ?: "—"))
            add(StatusRow("Gesamt", stats.totalOvertime ?: "—"))
            // Prefers adjustedEndTodayGeneral, falls back to regularEnd, then to a dash.
            add(StatusRow("Arbeitsende", stats.adjustedEndTodayGeneral ?: stats.regularEnd ?: "—"))
        }
    }

    /**
     * state holds the last booked action: "start work" or "stop pause" means working, so the
     * button offers a pause; "start pause" offers ending it; anything else, including null and
     * "stop work", offers clocking in. Example: state "stop pause" gives "Pause starten", which
     * sends "start pause".
     */
    private fun TimeDashboard.primaryAction(): StatusAction = when (state) {
        "start work", "stop pause" -> StatusAction("Pause starten", ButtonVariant.Default, "start pause")
        "start pause" -> StatusAction("Pause beenden", ButtonVariant.Success, "stop pause")
        else -> StatusAction("Kommen", ButtonVariant.Success, "start work")
    }

    /**
     * A secondary "Gehen" button exists only while working; during a pause or when clocked out it
     * is null.
     */
    private fun TimeDashboard.secondaryAction(): StatusAction? = when (state) {
        "start work", "stop pause" -> StatusAction("Gehen", ButtonVariant.Secondary, "stop work")
        else -> null
    }

    private fun String?.toStatusText(): String = when (this) {
        "start work" -> "Arbeit läuft"
        "start pause" -> "Pause läuft"
        "stop pause" -> "Arbeit läuft"
        "stop work" -> "Nicht eingestempelt"
        // Null counts as not clocked in; any unrecognised state string is shown unchanged.
        null -> "Nicht eingestempelt"
        else -> this
    }

    /**
     * Parses an ISO offset timestamp and keeps its own local time without converting to the device
     * zone, e.g. 08:05:30+02:00 becomes 08:05; a string that fails to parse is returned as is.
     */
    private fun String.toDisplayTime(): String = runCatching {
        OffsetDateTime.parse(this)
            .toLocalTime()
            .format(DateTimeFormatter.ofPattern("HH:mm", Locale.GERMANY))
    }.getOrDefault(this)

    /**
     * Builds the dependency chain TokenStore, then the API client using it, then the repository
     * with the API and an offline queue, and returns a TimeViewModel whatever modelClass is
     * requested.
     */
    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val tokenStore = TokenStore(application)
            val api = TimeClockApiClient(tokenStore)
            return TimeViewModel(TimeRepository(api, OfflineClockQueue(application))) as T
        }
    }
}
