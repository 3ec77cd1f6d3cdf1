/*
 * Drives the admin-facing flows through the whole app against the API stub: who sees and loads the
 * administration section, whether every route in adminSections is reachable on phone and tablet
 * layouts, the holiday list and form, a federal holiday showing in the workdays figures and
 * calendar, and a role change taking effect at the next login. Each test acts through visible
 * German texts and checks the result on screen or in the stub's request log and stored data.
 */
package de.elronex.timeclock

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import de.elronex.timeclock.data.api.HolidayDto
import de.elronex.timeclock.ui.model.adminSections
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class AdminFlowTest : StubbedApp() {
    /**
     * Fixed when the test instance is built; every date below is relative to it, so the tests hold
     * on any calendar day.
     */
    private val today = LocalDate.now()
    /**
     * Written as "METHOD path", the form in which the stub logs each request.
     */
    private val adminPaths = listOf("GET holidays", "GET holidays/states", "GET roles/users")

    /**
     * Vertical position of the first node with this text; comparing two of these checks which text
     * is higher on screen.
     */
    private fun top(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().first().positionInRoot.y

    /**
     * Two nodes mean the menu entry plus the scaffold's title for the same route.
     */
    private fun titleShown(label: String) = until { rule.onAllNodesWithText(label).fetchSemanticsNodes().size >= 2 }

    @Test fun onlyAdminsSeeAndLoadAdministration() {
        signIn(worker)
        waitFor("Kommen")
        assertFalse(shows("Verwaltung"))
        // A worker's session must not even request the admin data, not just hide the section.
        assertTrue(stub.requests.none { it in adminPaths })
        click("Abmelden")
        type("E-Mail", admin.email)
        type("Passwort", admin.password)
        click("Anmelden")
        waitFor("Verwaltung")
        // containsAll needs each admin path at least once, in any order.
        until { stub.requests.containsAll(adminPaths) }
    }

    @Test fun phoneBottomNavigationAndSubMenuReachEveryRoute() {
        signIn(admin)
        // On the phone layout a section is opened from the bottom navigation first, then each item
        // from its sub menu.
        for (section in adminSections) {
            click(section.title)
            for (item in section.items) {
                click(item.label)
                titleShown(item.label)
            }
        }
    }

    /**
     * At this width the items are clicked straight from the side menu, with no section opened
     * first.
     */
    @Test @Config(qualifiers = "w900dp-h1000dp")
    fun tabletSideMenuReachesEveryRoute() {
        signIn(admin)
        for (item in adminSections.flatMap { it.items }) {
            click(item.label)
            titleShown(item.label)
        }
    }

    @Test fun holidaysListedToggledCreatedAndDeleted() {
        stub.holidays += HolidayDto("90", today.plusDays(10).toString(), description = "Zukunftstag")
        // One future and one past holiday; the past one is limited to Bayern and not federal.
        stub.holidays += HolidayDto("91", today.minusDays(10).toString(), description = "Vergangenheitstag", states = listOf("Bayern"), isFederal = false)
        signIn(admin)
        click("Verwaltung")
        waitFor("Zukunftstag")
        // The future holiday must stand above the past-holidays heading and the past one below it.
        assertTrue(top("Zukunftstag") < top("Vergangene Feiertage") && top("Vergangenheitstag") > top("Vergangene Feiertage"))
        click("Bayern")
        click("Hessen")
        // The field lists state IDs in the order they were chosen; clicking Bayern again removes
        // it, leaving HE.
        rule.onNodeWithText("Bundesland-IDs").assert(hasText("BY,HE"))
        click("Bayern")
        rule.onNodeWithText("Bundesland-IDs").assert(hasText("HE"))
        click("Feiertag hinzufügen")
        // Pressing with the form still empty sends nothing.
        assertFalse("POST holidays" in stub.requests)
        replace("Datum", today.plusDays(5).toString())
        // The comma input must reach the stub as 7.5.
        replace("Freie Stunden", "7,5")
        type("Beschreibung", "Betriebsfeier")
        click("Feiertag hinzufügen")
        waitFor("Betriebsfeier")
        assertTrue(top("Betriebsfeier") < top("Vergangene Feiertage"))
        // The stored holiday carries the state's name, while the form field showed its ID.
        assertEquals(listOf("Hessen"), stub.holidays.last().states)
        assertEquals(7.5, stub.holidays.last().hours, 0.0)
        click("Löschen")
        // Three holidays exist here; the test only waits for the count to drop back to two.
        until { stub.holidays.size == 2 }
    }

    @Test fun federalHolidayShowsInCalendarAndWorkdays() {
        // First Monday of the current month, so it is a weekday inside the calendar's opening
        // month; if the 1st is a Wednesday, this gives the 6th.
        val day = today.withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        signIn(admin)
        click("Verwaltung")
        replace("Datum", day.toString())
        type("Beschreibung", "Landesweiter Tag")
        click("Feiertag hinzufügen")
        // A holiday created without any state is listed as federal.
        waitFor("Bundesfeiertag", substring = true)
        click("Buchungen")
        click("Arbeitstage")
        click("Jahr laden")
        waitFor("Feiertage:")
        // Looks for a "1" on the same height as the "Feiertage:" label, that is, the count in that
        // row.
        until { rule.onAllNodesWithText("1").fetchSemanticsNodes().any { it.positionInRoot.y == top("Feiertage:") } }
        click("Kalender")
        val title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY)
        // Leaving the month and coming back checks that the reloaded month still shows the
        // holiday.
        click("→")
        waitFor(day.plusMonths(1).format(title))
        click("←")
        waitFor(day.format(title))
        waitFor("Landesweiter Tag")
    }

    @Test fun roleChangeShowsMatchingMenuAtNextLogin() {
        signIn(admin)
        click("Verwaltung")
        click("Rechte")
        click("Zu Admin")
        // After the promotion both accounts offer the demotion button, and the stub's record shows
        // role 1.
        until { rule.onAllNodesWithText("Zu Benutzer").fetchSemanticsNodes().size == 2 }
        assertEquals(1, worker.role)
        click("Abmelden")
        type("E-Mail", worker.email)
        type("Passwort", worker.password)
        click("Anmelden")
        // The worker gets the admin menu only from a fresh login.
        waitFor("Verwaltung")
    }
}
