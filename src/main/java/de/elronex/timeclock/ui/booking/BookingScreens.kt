/*
 * Compose screens for booking vacation, sick leave and time corrections, and for viewing yearly
 * workday statistics and a month calendar. Every screen reads one BookingUiState and hands user
 * input upward through callbacks. Each public screen wraps its content in BookingFrame, which puts
 * loading and error notices above it. Forms are built with FormCard and entry lists with ListCard,
 * whose rows all end in DataRow. Form fields are kept as rememberSaveable strings, so they survive
 * configuration changes but are only parsed or checked when a button is pressed.
 */
package de.elronex.timeclock.ui.booking

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elronex.timeclock.data.api.CalendarDayDto
import de.elronex.timeclock.data.api.CalendarDto
import de.elronex.timeclock.data.api.SickEntryDto
import de.elronex.timeclock.data.api.TimefixDto
import de.elronex.timeclock.data.api.VacationDto
import de.elronex.timeclock.data.api.WorkdaysDto
import de.elronex.timeclock.data.api.WorklogEntryDto
import de.elronex.timeclock.ui.components.TcButton
import de.elronex.timeclock.ui.components.TcCard
import de.elronex.timeclock.ui.components.TcError
import de.elronex.timeclock.ui.components.TcLoading
import de.elronex.timeclock.ui.components.TcTextField
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius
import de.elronex.timeclock.ui.theme.TcSpacing
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun VacationScreen(
    state: BookingUiState,
    isTablet: Boolean,
    onCreate: (Int, String, String) -> Unit,
    onDelete: (String) -> Unit,
) {
    // The scope is kept as raw text and only parsed on press; input that is not a number counts as
    // 0, the period case.
    var halfDay by rememberSaveable { mutableStateOf("0") }
    // LocalDate.toString yields ISO yyyy-MM-dd, the same shape the placeholder asks for. Both
    // dates start as today.
    var startDate by rememberSaveable { mutableStateOf(LocalDate.now().toString()) }
    var endDate by rememberSaveable { mutableStateOf(LocalDate.now().toString()) }

    BookingFrame(state) {
        FormCard("Urlaub eintragen", isTablet) {
            TcTextField("Umfang (0 Zeitraum, 1 Halber Tag)", halfDay, { halfDay = it }, placeholder = "0")
            TcTextField("Urlaubsbeginn", startDate, { startDate = it }, placeholder = "YYYY-MM-DD")
            TcTextField("Urlaubsende", endDate, { endDate = it }, placeholder = "YYYY-MM-DD")
            // When the scope parses to 1, the start date is sent twice, so a half day always
            // covers a single day. Any other value sends the typed end date; "abc" sends 0, but
            // "2" is passed on as 2. The dates are not validated here.
            TcButton("Urlaub eintragen", onClick = { onCreate(halfDay.toIntOrNull() ?: 0, startDate, if ((halfDay.toIntOrNull() ?: 0) == 1) startDate else endDate) })
        }
        ListCard("Urlaubseinträge", state.vacations) { item ->
            VacationRow(item, onDelete)
        }
    }
}

@Composable
fun SickScreen(
    state: BookingUiState,
    isTablet: Boolean,
    onCreate: (String, String, String) -> Unit,
    onDelete: (String) -> Unit,
) {
    var startDate by rememberSaveable { mutableStateOf(LocalDate.now().toString()) }
    var endDate by rememberSaveable { mutableStateOf(LocalDate.now().toString()) }
    // The initializer runs only when the saved state is first created, so sick types that arrive
    // later do not fill in this field.
    var sickTypeId by rememberSaveable { mutableStateOf(state.sickTypes.firstOrNull()?.id.orEmpty()) }

    BookingFrame(state) {
        FormCard("Erkrankung eintragen", isTablet) {
            TcTextField("Erster Krankheitstag", startDate, { startDate = it }, placeholder = "YYYY-MM-DD")
            TcTextField("Letzter Krankheitstag", endDate, { endDate = it }, placeholder = "YYYY-MM-DD")
            TcTextField(
                "Krankheitstyp-ID",
                sickTypeId,
                { sickTypeId = it },
                placeholder = state.sickTypes.joinToString { "${it.id}=${it.name}" },
            )
            // A blank type id makes the button do nothing. A blank end date falls back to the
            // start date, giving a one-day entry.
            TcButton("Erkrankung eintragen", onClick = { if (sickTypeId.isNotBlank()) onCreate(sickTypeId, startDate, endDate.ifBlank { startDate }) })
        }
        ListCard("Krankheitseinträge", state.sickEntries) { item ->
            SickRow(item, onDelete)
        }
    }
}

@Composable
fun TimefixScreen(
    state: BookingUiState,
    isTablet: Boolean,
    onDate: (String) -> Unit,
    onCreate: (String, String, String, String) -> Unit,
    onDelete: (String) -> Unit,
) {
    // The field starts empty; the first entry's id appears only as a placeholder hint, so the user
    // must type an id before the button does anything.
    var worklogId by rememberSaveable { mutableStateOf("") }
    var newTime by rememberSaveable { mutableStateOf("08:00") }
    var newAction by rememberSaveable { mutableStateOf("start work") }
    BookingFrame(state) {
        FormCard("Zeitkorrektur", isTablet) {
            // This field holds no local state. It shows state.timefixDate and sends each edit to
            // onDate, so its text only changes if the caller updates that value.
            TcTextField("Datum", state.timefixDate, onDate, placeholder = "YYYY-MM-DD")
            TcTextField("Worklog-ID", worklogId, { worklogId = it }, placeholder = state.worklogEntries.firstOrNull()?.id.orEmpty())
            TcTextField("Neue Uhrzeit", newTime, { newTime = it }, placeholder = "HH:MM")
            TcTextField("Aktion", newAction, { newAction = it }, placeholder = "start work")
            // Only the worklog id is checked. The date comes from the state, and time and action
            // are sent exactly as typed.
            TcButton("Korrektur erstellen", onClick = { if (worklogId.isNotBlank()) onCreate(worklogId, state.timefixDate, newTime, newAction) })
        }
        ListCard("Worklog-Einträge am Datum", state.worklogEntries) { WorklogRow(it) }
        ListCard("Zeitkorrekturen heute", state.timefixes) { TimefixRow(it, onDelete) }
    }
}

@Composable
fun WorkdaysScreen(state: BookingUiState, onYear: (Int) -> Unit) {
    // The year is seeded from the state once; later changes to workdaysYear do not overwrite what
    // the user typed.
    var year by rememberSaveable { mutableStateOf(state.workdaysYear.toString()) }
    BookingFrame(state) {
        FormCard("Arbeitstage", false) {
            TcTextField("Jahr", year, { year = it }, placeholder = "2026")
            // Input that does not parse as an Int is silently ignored and onYear is not called.
            TcButton("Jahr laden", onClick = { year.toIntOrNull()?.let(onYear) })
        }
        WorkdaysCard(state.workdays)
    }
}

@Composable
fun CalendarScreen(state: BookingUiState, onMonth: (Int) -> Unit) {
    BookingFrame(state) {
        TcCard {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // The buttons report only a relative step of -1 or +1; the caller computes the new
                // month, and the title below reads it back from the state.
                TcButton("←", variant = ButtonVariant.Secondary, onClick = { onMonth(-1) })
                Text(
                    text = YearMonth.of(state.calendarYear, state.calendarMonth).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY)),
                    color = TcColors.text,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                TcButton("→", variant = ButtonVariant.Secondary, onClick = { onMonth(1) })
            }
        }
        CalendarGrid(state.calendar)
    }
}

@Composable
private fun BookingFrame(state: BookingUiState, content: @Composable () -> Unit) {
    // Loading and error are independent, so both can show at once, and the content is composed
    // regardless, even while loading.
    if (state.loading) TcLoading("Lade Daten...")
    state.error?.let { TcError(it) }
    content()
}

@Composable
private fun FormCard(title: String, isTablet: Boolean, content: @Composable ColumnScope.() -> Unit) {
    TcCard {
        SectionTitle(title)
        Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.md)) { content() }
    }
}

@Composable
private fun <T> ListCard(title: String, items: List<T>, row: @Composable (T) -> Unit) {
    TcCard {
        SectionTitle(title)
        // An empty list shows a placeholder text instead of an empty column.
        if (items.isEmpty()) {
            Text("Keine Einträge vorhanden.", color = TcColors.textMuted, fontSize = 14.sp)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.sm)) {
                items.forEach { row(it) }
            }
        }
    }
}

@Composable
private fun VacationRow(item: VacationDto, onDelete: (String) -> Unit) {
    DataRow(
        title = item.type ?: "Urlaub",
        details = "${item.startDate.toDisplayDate()} - ${item.endDate.toDisplayDate()}",
        onDelete = { onDelete(item.id) },
    )
}

@Composable
private fun SickRow(item: SickEntryDto, onDelete: (String) -> Unit) {
    DataRow(
        title = item.sickTypeName ?: "Krankheit",
        details = "${item.startDate.toDisplayDate()} - ${item.endDate.toDisplayDate()}",
        onDelete = { onDelete(item.id) },
    )
}

@Composable
private fun TimefixRow(item: TimefixDto, onDelete: (String) -> Unit) {
    DataRow(
        title = item.newAction ?: "Zeitkorrektur",
        details = "${item.originalDate.toDisplayDate()} ${item.originalTime ?: "—"} → ${item.newDate.toDisplayDate()} ${item.newTime ?: "—"}",
        onDelete = { onDelete(item.id) },
    )
}

@Composable
internal fun WorklogRow(item: WorklogEntryDto) {
    // No onDelete is passed, so worklog rows never get a delete button.
    DataRow("#${item.id} ${item.action ?: "—"}", "${item.time ?: "—"} (${item.tstamp ?: "—"})")
}

@Composable
private fun DataRow(title: String, details: String, onDelete: (() -> Unit)? = null) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(TcColors.background, RoundedCornerShape(TcRadius.medium))
            .border(1.dp, TcColors.border, RoundedCornerShape(TcRadius.medium))
            .padding(TcSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(TcSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text column all the width left over, which keeps an optional delete
        // button at the right edge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(title, color = TcColors.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(details, color = TcColors.textMuted, fontSize = 13.sp)
        }
        // The button is only composed when a delete callback is given.
        onDelete?.let { TcButton("Löschen", variant = ButtonVariant.Danger, onClick = it) }
    }
}

@Composable
private fun WorkdaysCard(workdays: WorkdaysDto?) {
    TcCard {
        SectionTitle("Jahresstatistik")
        if (workdays == null) {
            Text("Keine Statistik geladen.", color = TcColors.textMuted)
        } else {
            Detail("Jahr", workdays.year.toString())
            Detail("Werktage", workdays.workdays.toString())
            Detail("Feiertage", workdays.holidays.toString())
            Detail("Urlaubstage", workdays.vacationDays.toString())
            // Both numbers come from the DTO unchanged; for example, 5 days with a percentage of
            // 2.5 show as "5 (2.5%)".
            Detail("Krankheitstage", "${workdays.sickDays} (${workdays.sickPercentage}%)")
            Detail("Gearbeitete Tage", workdays.workedDays.toString())
        }
    }
}

@Composable
private fun CalendarGrid(calendar: CalendarDto?) {
    TcCard {
        SectionTitle("Kalender")
        if (calendar == null) {
            Text("Kein Kalender geladen.", color = TcColors.textMuted)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.sm)) {
                calendar.weeks.forEach { week ->
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(TcSpacing.sm), verticalArrangement = Arrangement.spacedBy(TcSpacing.sm)) {
                        week.forEach { day -> CalendarCell(day) }
                    }
                }
            }
        }
    }
}

@Composable
private fun CalendarCell(day: CalendarDayDto) {
    Column(
        Modifier
            .width(92.dp)
            .background(
                when {
                    // Today is checked first, so today's cell is highlighted even when it lies
                    // outside the shown month.
                    day.isToday -> TcColors.activeMenu
                    !day.isCurrentMonth -> TcColors.card
                    else -> TcColors.background
                },
                RoundedCornerShape(TcRadius.medium),
            )
            .border(1.dp, TcColors.border, RoundedCornerShape(TcRadius.medium))
            .padding(TcSpacing.sm),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(day.day.toString(), color = TcColors.text, fontWeight = FontWeight.SemiBold)
        // The cell stacks every label that applies, so a day can show a holiday, sick and vacation
        // at once.
        day.holiday?.let { Text(it, color = TcColors.danger, fontSize = 11.sp) }
        if (day.sick) Text("Krank", color = TcColors.secondary, fontSize = 11.sp)
        // Only the exact value "half" shows the half-day label; any other non-null value shows a
        // full vacation day.
        day.vacation?.let { Text(if (it == "half") "Urlaub 1/2" else "Urlaub", color = TcColors.primary, fontSize = 11.sp) }
        day.workedHours?.let { Text("${it}h", color = TcColors.textMuted, fontSize = 11.sp) }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, modifier = Modifier.padding(bottom = TcSpacing.md), color = TcColors.text, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun Detail(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text("$label:", color = TcColors.textMuted, fontSize = 14.sp)
        Text(value, color = TcColors.text, fontSize = 14.sp)
    }
}

/**
 * Turns server date strings into dd.MM.yyyy text and falls back to the input unchanged when
 * parsing fails.
 */
private fun String?.toDisplayDate(): String {
    // Null or blank input becomes a dash, the same placeholder the rows use for missing times.
    if (isNullOrBlank()) return "—"
    return runCatching {
        // Only the first ten characters are parsed, so an ISO timestamp with a time part still
        // yields its date. A string shorter than ten characters throws inside runCatching, so,
        // like an unparsable one, it is returned as given.
        LocalDate.parse(substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMANY))
    }.getOrDefault(this)
}
