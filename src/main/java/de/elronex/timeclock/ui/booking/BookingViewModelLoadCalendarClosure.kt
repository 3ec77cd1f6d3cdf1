package de.elronex.timeclock.ui.booking

// State update that loads the calendar of the given month and stores it with year and month.
internal class BookingViewModelLoadCalendarClosure(
    private val year: Int,
    private val month: Int,
    private val viewModel: BookingViewModel,
) : suspend (BookingUiState) -> BookingUiState {
    /**
     * The year and month are stored in the same copy as the loaded calendar, so they always
     * describe it. If the repository call throws, no copy is made and the state keeps its previous
     * calendar.
     */
    override suspend fun invoke(state: BookingUiState): BookingUiState = state.copy(
        calendarYear = year,
        calendarMonth = month,
        calendar = viewModel.repository.getCalendar(year, month),
    )
}
