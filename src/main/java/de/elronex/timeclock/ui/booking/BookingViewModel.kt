package de.elronex.timeclock.ui.booking

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.auth.TokenStore
import de.elronex.timeclock.data.booking.BookingRepository
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class BookingViewModel(
    private val repository: BookingRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BookingUiState())
    val uiState: StateFlow<BookingUiState> = _uiState.asStateFlow()
    private val loads = Mutex()

    /**
     * Each of these starts its own coroutine; launchLoad runs the loads one after another, and
     * the first to finish already sets the loading flag to false.
     */
    fun loadAll() {
        loadVacations()
        loadSick()
        loadTimefix()
        loadWorkdays(_uiState.value.workdaysYear)
        loadCalendar(_uiState.value.calendarYear, _uiState.value.calendarMonth)
    }

    fun loadVacations() {
        launchLoad { state -> state.copy(vacations = repository.getVacations()) }
    }

    fun createVacation(type: Int, start: String, end: String) {
        launchMutation {
            repository.createVacation(type, start, end)
            loadVacations()
        }
    }

    fun deleteVacation(id: String) {
        launchMutation {
            repository.deleteVacation(id)
            loadVacations()
        }
    }

    fun loadSick() {
        launchLoad { state ->
            state.copy(
                sickEntries = repository.getSickEntries(),
                sickTypes = repository.getSickTypes(),
            )
        }
    }

    fun createSick(typeId: String, start: String, end: String) {
        launchMutation {
            repository.createSick(typeId, start, end)
            loadSick()
        }
    }

    fun deleteSick(id: String) {
        launchMutation {
            repository.deleteSick(id)
            loadSick()
        }
    }

    fun setTimefixDate(date: String) {
        _uiState.update { it.copy(timefixDate = date) }
        loadTimefix(date)
    }

    /**
     * The default date is read when the call is made, so the current timefix date is used.
     */
    fun loadTimefix(date: String = _uiState.value.timefixDate) {
        launchLoad { state ->
            state.copy(
                timefixes = repository.getTimefixes(),
                worklogEntries = repository.getWorklogEntries(date),
            )
        }
    }

    fun createTimefix(worklogId: String, date: String, time: String, action: String) {
        launchMutation {
            repository.createTimefix(worklogId, date, time, action)
            loadTimefix(date)
        }
    }

    fun deleteTimefix(id: String) {
        launchMutation {
            repository.deleteTimefix(id)
            loadTimefix()
        }
    }

    /**
     * The year is set together with its workdays. If loading throws, the previous year and
     * workdays stay as they were.
     */
    fun loadWorkdays(year: Int) {
        // State update that loads the workdays of the given year and stores them with the year.
        launchLoad { state ->
            state.copy(
                workdaysYear = year,
                workdays = repository.getWorkdays(year),
            )
        }
    }

    fun changeCalendarMonth(delta: Int) {
        // YearMonth handles the year boundary. For example, 2024-01 with delta -1 gives 2023-12.
        val date = YearMonth.of(_uiState.value.calendarYear, _uiState.value.calendarMonth).plusMonths(delta.toLong())
        loadCalendar(date.year, date.monthValue)
    }

    /**
     * The year and month are stored in the same copy as the loaded calendar, so they always
     * describe it. If the repository call throws, no copy is made and the state keeps its previous
     * calendar.
     */
    fun loadCalendar(year: Int, month: Int) {
        // State update that loads the calendar of the given month and stores it with year and month.
        launchLoad { state ->
            state.copy(
                calendarYear = year,
                calendarMonth = month,
                calendar = repository.getCalendar(year, month),
            )
        }
    }

    private fun launchLoad(reducer: suspend (BookingUiState) -> BookingUiState) {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            // Loads run one at a time, so each reducer reads the state the previous one left.
            loads.withLock {
                try {
                    // The reducer reads the state as it is now, and the result overwrites the whole
                    // state but the timefix date, which the user may have changed meanwhile, and the
                    // error of an action that failed meanwhile.
                    _uiState.value = reducer(_uiState.value).copy(loading = false, error = _uiState.value.error, timefixDate = _uiState.value.timefixDate)
                } catch (t: Throwable) {
                    _uiState.update {
                        it.copy(loading = false, error = t.message ?: "Daten konnten nicht geladen werden")
                    }
                }
            }
        }
    }

    private fun launchMutation(block: suspend () -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            try {
                // The reload launched inside the block runs as its own coroutine, so its errors
                // and loading flag are separate from this mutation's.
                block()
            } catch (t: Throwable) {
                _uiState.update { it.copy(error = t.message ?: "Aktion fehlgeschlagen") }
            }
            // This runs after both success and failure, but it can clear the loading flag while a
            // reload started by the block is still running.
            _uiState.update { it.copy(loading = false) }
        }
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Each create call builds a new token store, client and repository for the ViewModel
            // it returns, whatever modelClass was asked for.
            val tokenStore = TokenStore(application)
            val client = TimeClockApiClient(tokenStore)
            return BookingViewModel(BookingRepository(client)) as T
        }
    }
}
