package de.elronex.timeclock.ui.booking

// State update that loads the workdays of the given year and stores them with the year.
internal class BookingViewModelLoadWorkdaysClosure(
    private val year: Int,
    private val viewModel: BookingViewModel,
) : suspend (BookingUiState) -> BookingUiState {
    /**
     * The year is set together with its workdays. If loading throws, the previous year and
     * workdays stay as they were.
     */
    override suspend fun invoke(state: BookingUiState): BookingUiState =
        state.copy(
            workdaysYear = year,
            workdays = viewModel.repository.getWorkdays(year),
        )
}
