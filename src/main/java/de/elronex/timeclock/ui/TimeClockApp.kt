/*
 * Shows the whole signed-in app: a login gate, then a scaffold whose content changes with a
 * remembered route. Five view models expose UI state as flows that are collected here. Their
 * methods are passed down as callbacks, so screens never hold a view model themselves. After
 * login, effects keyed on the user start the clock and load booking, settings and admin data. The
 * weekly overview and its day cards are drawn in this file from the time view model's week data,
 * using shared SectionTitle and DetailRow helpers.
 */
package de.elronex.timeclock.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.elronex.timeclock.data.api.WeekDayDto
import de.elronex.timeclock.data.api.WeekOverviewDto
import de.elronex.timeclock.ui.admin.AdminUiState
import de.elronex.timeclock.ui.admin.AdminViewModel
import de.elronex.timeclock.ui.admin.HolidaysAdminScreen
import de.elronex.timeclock.ui.admin.RolesAdminScreen
import de.elronex.timeclock.ui.auth.AuthViewModel
import de.elronex.timeclock.ui.auth.LoginScreen
import de.elronex.timeclock.ui.booking.BookingUiState
import de.elronex.timeclock.ui.booking.BookingViewModel
import de.elronex.timeclock.ui.booking.CalendarScreen
import de.elronex.timeclock.ui.booking.SickScreen
import de.elronex.timeclock.ui.booking.TimefixScreen
import de.elronex.timeclock.ui.booking.VacationScreen
import de.elronex.timeclock.ui.booking.WorkdaysScreen
import de.elronex.timeclock.ui.components.TcButton
import de.elronex.timeclock.ui.components.TcCard
import de.elronex.timeclock.ui.components.TcError
import de.elronex.timeclock.ui.components.TcLoading
import de.elronex.timeclock.ui.components.TcScaffold
import de.elronex.timeclock.ui.components.TcTextField
import de.elronex.timeclock.ui.model.AppRoute
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.model.adminSections
import de.elronex.timeclock.ui.model.userSections
import de.elronex.timeclock.ui.settings.InviteScreen
import de.elronex.timeclock.ui.settings.PasswordScreen
import de.elronex.timeclock.ui.settings.PermissionsScreen
import de.elronex.timeclock.ui.settings.ProfileScreen
import de.elronex.timeclock.ui.settings.SettingsUiState
import de.elronex.timeclock.ui.settings.SettingsViewModel
import de.elronex.timeclock.ui.settings.TimewishScreen
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcSpacing
import de.elronex.timeclock.ui.time.EntriesScreen
import de.elronex.timeclock.ui.time.StatsScreen
import de.elronex.timeclock.ui.time.TimeUiState
import de.elronex.timeclock.ui.time.TimeViewModel

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun TimeClockApp(
    authViewModel: AuthViewModel,
    timeViewModel: TimeViewModel,
    bookingViewModel: BookingViewModel,
    settingsViewModel: SettingsViewModel,
    adminViewModel: AdminViewModel,
) {
    // Each flow is collected with lifecycle awareness, so any emission recomposes this function
    // and everything it passes state to.
    val authState by authViewModel.uiState.collectAsStateWithLifecycle()
    val timeState by timeViewModel.uiState.collectAsStateWithLifecycle()
    val bookingState by bookingViewModel.uiState.collectAsStateWithLifecycle()
    val settingsState by settingsViewModel.uiState.collectAsStateWithLifecycle()
    val adminState by adminViewModel.uiState.collectAsStateWithLifecycle()

    // When signed out, the clock is stopped once on entering this branch. The early return keeps
    // the loader effects and the remembered route below from being composed.
    if (!authState.isAuthenticated) {
        LaunchedEffect(Unit) { timeViewModel.stop() }
        LoginScreen(
            state = authState,
            onLogin = { email, password, action -> authViewModel.login(email, password, action) },
            onRetry = { authViewModel.retryBootstrap() },
        )
        return
    }
    // Being authenticated without a user object still shows the login screen, so every line below
    // can rely on a non-null user.
    val user = authState.user ?: run {
        LoginScreen(
            state = authState,
            onLogin = { email, password, action -> authViewModel.login(email, password, action) },
            onRetry = { authViewModel.retryBootstrap() },
        )
        return
    }
    val menu = if (user.isAdmin) adminSections else userSections
    // Keying the loaders on user.id makes them run once per signed-in user, not on every
    // recomposition. A different account triggers a fresh load.
    LaunchedEffect(user.id) { timeViewModel.start() }
    LaunchedEffect(user.id) { bookingViewModel.loadAll() }
    LaunchedEffect(user.id) { settingsViewModel.loadAll() }
    // The admin load is also keyed on isAdmin, so a change of role reruns it with the new flag.
    LaunchedEffect(user.id, user.isAdmin) { adminViewModel.loadAll(user.isAdmin) }
    // This state sits after the early returns, so it is dropped while the login screen is shown.
    // Each new session therefore starts again on the Week route.
    var route by remember { mutableStateOf(AppRoute.Week) }
    BoxWithConstraints(Modifier.background(TcColors.background)) {
        // A width of 840.dp or more selects the two-column layouts. The flag is passed to the
        // scaffold and to the route screens.
        val isTablet = maxWidth >= 840.dp
        TcScaffold(
            title = route.title,
            user = user.fullName,
            menu = menu,
            active = route,
            isTablet = isTablet,
            headerLines = timeState.statusRows,
            menuAction = timeState.primaryAction,
            menuActionSecondary = timeState.secondaryAction,
            onRoute = { route = it },
            onLogout = { timeViewModel.stop(); authViewModel.logout() },
            onAction = { action -> action.clockAction?.let(timeViewModel::clock) },
        ) {
            // The general time error is drawn above whatever route is active, not only on the week
            // screen.
            timeState.error?.let { TcError(it) }
            // The week fields are passed separately so WeekOverviewScreen stays independent of
            // TimeUiState. The full timeState is still passed for the entries and stats routes.
            RouteScreen(
                route = route,
                isTablet = isTablet,
                week = timeState.week,
                weekLoading = timeState.weekLoading,
                weekError = timeState.weekError,
                weekOffset = timeState.weekOffset,
                onWeekOffset = timeViewModel::loadWeek,
                timeState = timeState,
                timeViewModel = timeViewModel,
                bookingState = bookingState,
                bookingViewModel = bookingViewModel,
                settingsState = settingsState,
                settingsViewModel = settingsViewModel,
                adminState = adminState,
                adminViewModel = adminViewModel,
            )
        }
    }
}

/**
 * Maps every AppRoute to its screen with an exhaustive when, so adding a route fails compilation
 * until it is handled here. Screens receive state plus view-model method references as callbacks.
 */
@Composable
private fun RouteScreen(
    route: AppRoute,
    isTablet: Boolean,
    week: WeekOverviewDto?,
    weekLoading: Boolean,
    weekError: String?,
    weekOffset: Int,
    onWeekOffset: (Int) -> Unit,
    timeState: TimeUiState,
    timeViewModel: TimeViewModel,
    bookingState: BookingUiState,
    bookingViewModel: BookingViewModel,
    settingsState: SettingsUiState,
    settingsViewModel: SettingsViewModel,
    adminState: AdminUiState,
    adminViewModel: AdminViewModel,
) {
    when (route) {
        // Paging the week calls loadWeek with an absolute offset, not a step.
        AppRoute.Week -> WeekOverviewScreen(week, weekLoading, weekError, weekOffset, onWeekOffset, isTablet)
        AppRoute.Timefix -> {
            // onDate passes the selected date to the booking view model, which is expected to
            // reload timefix data for that date.
            TimefixScreen(
                state = bookingState,
                isTablet = isTablet,
                onDate = bookingViewModel::setTimefixDate,
                onCreate = bookingViewModel::createTimefix,
                onDelete = bookingViewModel::deleteTimefix,
            )
        }
        AppRoute.Vacation -> {
            VacationScreen(
                state = bookingState,
                isTablet = isTablet,
                onCreate = bookingViewModel::createVacation,
                onDelete = bookingViewModel::deleteVacation,
            )
        }
        AppRoute.Sick -> {
            SickScreen(
                state = bookingState,
                isTablet = isTablet,
                onCreate = bookingViewModel::createSick,
                onDelete = bookingViewModel::deleteSick,
            )
        }
        // onYear hands the chosen year to loadWorkdays, so changing the year triggers a fresh
        // load.
        AppRoute.Workdays -> {
            WorkdaysScreen(
                state = bookingState,
                onYear = bookingViewModel::loadWorkdays,
            )
        }
        AppRoute.Calendar -> {
            CalendarScreen(
                state = bookingState,
                onMonth = bookingViewModel::changeCalendarMonth,
            )
        }
        AppRoute.Entries -> {
            // The effect is keyed on Unit but lives inside this branch. Leaving the route removes
            // it, so entries reload on every visit to this route, not only the first.
            LaunchedEffect(Unit) { timeViewModel.loadEntries() }
            EntriesScreen(
                entries = timeState.entries,
                loading = timeState.entriesLoading,
                error = timeState.entriesError,
                onRefresh = timeViewModel::loadEntries,
                onDelete = timeViewModel::deleteEntry,
            )
        }
        AppRoute.Stats -> {
            // Like entries, stats are reloaded each time this route is entered.
            LaunchedEffect(Unit) { timeViewModel.loadStats() }
            StatsScreen(
                stats = timeState.stats,
                loading = timeState.statsLoading,
                error = timeState.statsError,
                onRefresh = timeViewModel::loadStats,
            )
        }
        // This route calls no view model and only shows a fixed text card.
        AppRoute.Export -> TcCard { Text("Der Export wird im nächsten Umsetzungsblock als echter PDF-Download ergänzt.", color = TcColors.text) }
        AppRoute.Profile -> {
            ProfileScreen(
                state = settingsState,
                isTablet = isTablet,
                onSave = settingsViewModel::updateProfile,
            )
        }
        AppRoute.Password -> {
            PasswordScreen(
                state = settingsState,
                onChange = settingsViewModel::changePassword,
            )
        }
        AppRoute.Timewish -> {
            TimewishScreen(
                state = settingsState,
                isTablet = isTablet,
                onCreate = settingsViewModel::createTimewish,
                onDelete = settingsViewModel::deleteTimewish,
            )
        }
        AppRoute.Permissions -> {
            PermissionsScreen(
                state = settingsState,
                isTablet = isTablet,
                onAdd = settingsViewModel::addWatcher,
                onDelete = settingsViewModel::deleteWatcher,
            )
        }
        AppRoute.Invite -> {
            InviteScreen(
                state = settingsState,
                isTablet = isTablet,
                onSend = settingsViewModel::sendInvite,
            )
        }
        AppRoute.Holidays -> {
            HolidaysAdminScreen(
                state = adminState,
                isTablet = isTablet,
                onCreate = adminViewModel::createHoliday,
                onDelete = adminViewModel::deleteHoliday,
            )
        }
        AppRoute.Roles -> {
            RolesAdminScreen(
                state = adminState,
                onUpdateRole = adminViewModel::updateUserRole,
            )
        }
    }
}

/**
 * The navigation card is drawn above the body even while loading or on error, so the user can
 * always change week. From offset 0, the previous button sends -1 and the next button sends 1.
 */
@Composable
private fun WeekOverviewScreen(
    dto: WeekOverviewDto?,
    loading: Boolean,
    error: String?,
    weekOffset: Int,
    onWeekOffset: (Int) -> Unit,
    isTablet: Boolean,
) {
    TcCard {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            TcButton("← Vorherige Woche", onClick = { onWeekOffset(weekOffset - 1) }, variant = ButtonVariant.Secondary)
            // Until week data arrives, the title shows a generic label instead of the date range.
            Text(dto?.let(::rangeText) ?: "Wochenübersicht", color = TcColors.text, fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
            TcButton("Nächste Woche →", onClick = { onWeekOffset(weekOffset + 1) }, variant = ButtonVariant.Secondary)
        }
    }
    when {
        // Loading is checked first, so an old error is hidden while a reload runs. The empty-data
        // card appears only when nothing is loading and there is no error.
        loading -> TcLoading("Lade Wochenübersicht...")
        error != null -> TcError(error)
        dto == null -> TcCard { Text("Keine Daten verfügbar.", color = TcColors.text) }
        isTablet -> WeekTablet(dto)
        else -> WeekPhone(dto)
    }
}

/**
 * Lays out day cards and a summary card in two columns of equal weight.
 */
@Composable
private fun WeekTablet(dto: WeekOverviewDto) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(TcSpacing.xl), verticalAlignment = Alignment.Top) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TcSpacing.lg)) {
            dto.days.forEach { day -> WeekDayCard(day) }
        }
        TcCard(Modifier.weight(1f)) {
            SectionTitle("Wochensumme")
            DetailRow("Arbeitszeit", dto.weekTotal ?: "0:00")
            // The total falls back first to weekTotal, then to "0:00", so it is never blank.
            DetailRow("Gesamt", dto.totalAll ?: dto.weekTotal ?: "0:00")
            // When no day is flagged isToday, the first day is shown instead. If days is empty,
            // the current-day section is left out entirely.
            val today = dto.days.firstOrNull { it.isToday } ?: dto.days.firstOrNull()
            today?.let { day ->
                SectionTitle("Aktueller Tag")
                DetailRow("Tag", day.name ?: "—")
                DetailRow("Datum", day.date.toDisplayDate())
                DetailRow("Status", day.statusText ?: "—")
                // Net time is preferred over total time, and a dash is shown when both are null.
                DetailRow("Arbeitszeit", day.netWorkTime ?: day.totalWorkTime ?: "—")
            }
        }
    }
}

/**
 * Phone layout stacks the day cards in a single column. It shows only the week sums, without the
 * current-day section.
 */
@Composable
private fun WeekPhone(dto: WeekOverviewDto) {
    dto.days.forEach { day -> WeekDayCard(day) }
    TcCard {
        SectionTitle("Wochensumme")
        DetailRow("Arbeitszeit", dto.weekTotal ?: "0:00")
        DetailRow("Gesamt", dto.totalAll ?: dto.weekTotal ?: "0:00")
    }
}

/**
 * With more than one work block, labels are numbered: two blocks give "Arbeitszeit 1" and
 * "Arbeitszeit 2". A single block keeps the plain label. A block without workTime shows the day's
 * workTime.
 */
@Composable
private fun WeekDayCard(day: WeekDayDto) {
    TcCard {
        SectionTitle("${day.name ?: "Tag"} ${day.date.toDisplayDate()}")
        if (day.workBlocks.isNotEmpty()) {
            day.workBlocks.forEachIndexed { index, block ->
                DetailRow(if (day.workBlocks.size > 1) "Arbeitszeit ${index + 1}" else "Arbeitszeit", block.workTime ?: day.workTime ?: "—")
                DetailRow("Netto", block.netWorkTime ?: block.totalWorkTime ?: "—")
            }
        } else {
            // Days without blocks show day-level times, using the same net-before-total fallback.
            DetailRow("Arbeitszeit", day.workTime ?: "—")
            DetailRow("Netto", day.netWorkTime ?: day.totalWorkTime ?: "—")
        }
        DetailRow("Status", day.statusText ?: "—")
    }
}

/**
 * On tablets a list card and a detail card sit side by side at equal width; on phones only the
 * list is shown.
 */
@Composable
private fun CalendarDemo(isTablet: Boolean) {
    if (isTablet) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(TcSpacing.xl), verticalAlignment = Alignment.Top) {
            ListDemo("Kalender", Modifier.weight(1f))
            TcCard(Modifier.weight(1f)) { Text("Detailansicht oder Drill-down", color = TcColors.text) }
        }
    } else ListDemo("Kalender")
}

/**
 * The field text is remembered per title, so a different title starts with an empty field. The
 * buttons are given no click handlers here.
 */
@Composable
private fun FormDemo(title: String, primaryAction: String) {
    var value by remember(title) { mutableStateOf("") }
    TcCard {
        SectionTitle(title)
        TcTextField("Bezeichnung", value, { value = it }, placeholder = "Eingabe")
        Row(Modifier.padding(top = TcSpacing.lg), horizontalArrangement = Arrangement.spacedBy(TcSpacing.sm)) {
            TcButton(primaryAction, variant = ButtonVariant.Primary)
            TcButton("Abbrechen")
        }
    }
}

/**
 * Renders a card with three fixed label/status rows. The modifier lets a caller give it weight
 * inside a Row.
 */
@Composable
private fun ListDemo(title: String, modifier: Modifier = Modifier) {
    TcCard(modifier) {
        SectionTitle(title)
        DetailRow("Eintrag 1", "bereit")
        DetailRow("Eintrag 2", "offen")
        DetailRow("Eintrag 3", "geprüft")
    }
}

/**
 * Shows a titled card with time and status rows built from the plain strings given.
 */
@Composable
private fun WeekCard(day: String, time: String, status: String) {
    TcCard {
        SectionTitle(day)
        DetailRow("Zeit", time)
        DetailRow("Status", status)
    }
}

/**
 * Both ends go through toDisplayDate, so a missing start or end appears as a dash inside the
 * range.
 */
private fun rangeText(dto: WeekOverviewDto): String = "${dto.weekStart.toDisplayDate()} - ${dto.weekEnd.toDisplayDate()}"

// Accepts an ISO date prefix or a full offset date-time; unparsable text is returned unchanged.
private fun String?.toDisplayDate(): String {
    // Null, empty or whitespace-only input yields a dash instead of a parse attempt.
    if (isNullOrBlank()) return "—"
    // The first ten characters are read as yyyy-MM-dd and printed as dd.MM.yyyy. Input shorter
    // than ten characters makes substring throw, which runCatching catches. The OffsetDateTime
    // attempt then runs, and if that fails too, getOrNull yields null and the original text is
    // returned.
    return runCatching { LocalDate.parse(substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMANY)) }
        .recoverCatching { OffsetDateTime.parse(this).toLocalDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMANY)) }
        .getOrNull() ?: this
}

/**
 * Marked internal so screens in other packages of this module share the same heading style and
 * bottom spacing.
 */
@Composable
internal fun SectionTitle(text: String) {
    Text(text, color = TcColors.text, fontWeight = FontWeight.SemiBold, fontSize = 18.sp, modifier = Modifier.padding(bottom = TcSpacing.md))
}

/**
 * Appends a colon to the label and pushes the value to the far edge of the row, in muted and
 * normal text colour respectively.
 */
@Composable
internal fun DetailRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text("$label:", color = TcColors.textMuted, fontSize = 14.sp)
        Text(value, color = TcColors.text, fontSize = 14.sp)
    }
}
