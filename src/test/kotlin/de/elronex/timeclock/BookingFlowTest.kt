/*
 * Covers the booking screens against the API stub: time corrections on a worklog day, vacation
 * ranges and half days, sick entries with their type list, the yearly workday figures and the
 * month calendar. Data is seeded in the stub's account records or through recorded clock actions,
 * and each test checks the screen, the stub's request counts and the account's stored lists.
 */
package de.elronex.timeclock

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import de.elronex.timeclock.data.api.SickEntryDto
import de.elronex.timeclock.data.api.VacationDto
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BookingFlowTest : StubbedApp() {
    private val today = LocalDate.now()
    /**
     * Matches how the booking lists display dates, not the ISO form typed into the fields.
     */
    private val format = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    @Test fun timefixLoadsDayCreatesAndDeletesCorrections() {
        // Yesterday, so both recorded actions lie in the past.
        val day = today.minusDays(1)
        stub.record(worker, "start work", at(day, "08:00"))
        stub.record(worker, "stop work", at(day, "12:00"))
        val id = worker.worklog.first().id
        signIn(worker)
        click("Zeitkorrekturen")
        replace("Datum", day.toString())
        waitFor("#$id start work")
        click("Korrektur erstellen")
        type("Worklog-ID", id)
        replace("Neue Uhrzeit", "07:30")
        // The first press only opens or checks the form; nothing is posted until the second press
        // with ID and time.
        assertEquals(0, sent("POST timefix"))
        click("Korrektur erstellen")
        // The new correction is listed as old time → new time on the same day.
        waitFor("${day.format(format)} 08:00 → ${day.format(format)} 07:30")
        waitFor("07:30 (", substring = true)
        click("Löschen")
        // Deleting the correction brings the original 08:00 back into the worklog.
        waitFor("08:00 (", substring = true)
        assertEquals(emptyList<Any>(), worker.timefixes)
    }

    @Test fun vacationPeriodHalfDayAndDelete() {
        // A seeded sick day that must appear only on the sick tab at the end.
        worker.sick += SickEntryDto("90", "Krankheit", "2027-01-04", "2027-01-04")
        signIn(worker)
        click("Urlaub")
        replace("Urlaubsbeginn", "2027-03-01")
        replace("Urlaubsende", "2027-02-05")
        click("Urlaub eintragen")
        // An end before the start is refused before saving.
        waitFor("Das Ende liegt vor dem Beginn")
        replace("Urlaubsende", "2027-03-05")
        click("Urlaub eintragen")
        waitFor("01.03.2027 - 05.03.2027")
        // In half-day mode only the start date counts, so the entry shows the same day twice.
        replace("Umfang (0 Zeitraum, 1 Halber Tag)", "1")
        replace("Urlaubsbeginn", "2027-04-01")
        click("Urlaub eintragen")
        waitFor("01.04.2027 - 01.04.2027")
        assertTrue(shows("Halber Urlaubstag"))
        click("Löschen")
        // Two vacations exist here; one is deleted and one must remain.
        until { worker.vacations.size == 1 }
        click("Krankheit")
        waitFor("04.01.2027 - 04.01.2027")
    }

    @Test fun sickTypesLoadAndEntryNeedsType() {
        signIn(worker)
        click("Krankheit")
        rule.onNodeWithText("Krankheitstyp-ID").performClick()
        replace("Krankheitstyp-ID", "")
        // Focusing and clearing the field brings up the list of sick types.
        waitFor("1=Krankheit, 2=Kind krank, 3=Kur")
        click("Erkrankung eintragen")
        // Without a type nothing is posted.
        assertEquals(0, sent("POST sick"))
        type("Krankheitstyp-ID", "2")
        replace("Erster Krankheitstag", "2027-02-01")
        replace("Letzter Krankheitstag", "")
        click("Erkrankung eintragen")
        // A blank last day is saved as the first day.
        waitFor("01.02.2027 - 01.02.2027")
        assertTrue(shows("Kind krank"))
        click("Löschen")
        until { worker.sick.isEmpty() }
    }

    @Test fun workdaysFiguresForAnotherYear() {
        worker.vacations += VacationDto("90", "Urlaub", "2027-03-01", "2027-03-05")
        worker.sick += SickEntryDto("91", "Krankheit", "2027-03-08", "2027-03-09")
        signIn(worker)
        click("Arbeitstage")
        waitFor("Jahresstatistik")
        waitFor("${today.year}")
        replace("Jahr", "2027")
        click("Jahr laden")
        // 2027 begins on a Friday, so 52 full weeks plus that Friday give 261 weekdays; the seeded
        // vacation covers Monday to Friday, 5 days, and the sick entry 2 days.
        waitFor("261")
        waitFor("5.0")
        waitFor("2.0 (0%)")
        val loads = sent("GET workdays")
        replace("Jahr", "zwanzig")
        click("Jahr laden")
        // A year that is not a number sends no new request.
        assertEquals(loads, sent("GET workdays"))
    }

    @Test fun calendarShowsMonthDaysAndMovesAcrossYearEnd() {
        val month = YearMonth.now()
        worker.vacations += VacationDto("90", "Urlaub", month.atDay(1).toString(), month.atDay(1).toString())
        worker.sick += SickEntryDto("91", "Krankheit", month.atDay(2).toString(), month.atDay(2).toString())
        stub.record(worker, "start work", at(month.atDay(3), "08:00"))
        stub.record(worker, "stop work", at(month.atDay(3), "12:30"))
        signIn(worker)
        click("Kalender")
        val title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY)
        waitFor(month.format(title))
        // The recorded 08:00 to 12:30 day shows as 4.5 hours.
        waitFor("4.5h")
        assertTrue(shows("Krank") && shows("Urlaub"))
        var shown = month
        // Clicks forward until the year changes, so the calendar crosses the year end; starting in
        // November, two clicks reach January.
        while (shown.year == month.year) {
            shown = shown.plusMonths(1)
            click("→")
            waitFor(shown.format(title))
        }
        // One step back must land on the last month of the starting year.
        click("←")
        waitFor(shown.minusMonths(1).format(title))
    }
}
