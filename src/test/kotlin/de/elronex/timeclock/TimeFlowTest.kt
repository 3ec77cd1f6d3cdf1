package de.elronex.timeclock

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import de.elronex.timeclock.data.offline.OfflineClockQueue
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class TimeFlowTest : StubbedApp() {
    private val today = LocalDate.now()
    /**
     * A new queue on every read. It reads the stored preferences, so it sees what the app has
     * queued.
     */
    private val queue get() = OfflineClockQueue(ApplicationProvider.getApplicationContext())

    /**
     * Written straight into the stub, bypassing its clock checks. There is no pause, so gross and
     * net time are equal.
     */
    private fun work(day: LocalDate, from: String, to: String) {
        stub.record(worker, "start work", at(day, from))
        stub.record(worker, "stop work", at(day, to))
    }

    private fun actions() = worker.worklog.map { it.action }

    @Test fun clockButtonsFollowStateAndPostActions() {
        signIn(worker)
        waitFor("Kommen")
        click("Kommen")
        waitFor("Gehen")
        assertTrue(shows("Pause starten") && shows("Arbeit läuft") && shows("Beginn:"))
        click("Pause starten")
        waitFor("Pause beenden")
        assertTrue(shows("Pause läuft") && shows("Pause seit:") && !shows("Gehen"))
        click("Pause beenden")
        waitFor("Gehen")
        click("Gehen")
        waitFor("Kommen")
        waitFor("Gearbeitet")
        assertEquals(listOf("start work", "start pause", "stop pause", "stop work"), actions())
    }

    @Test fun refusedClockActionShowsServerError() {
        signIn(worker)
        click("Kommen")
        waitFor("Gehen")
        // Stops work without the app knowing. The app still offers "Gehen", but the stub now
        // refuses it as not clocked in.
        stub.record(worker, "stop work", java.time.OffsetDateTime.now())
        click("Gehen")
        waitFor("Fehler")
        assertTrue(shows("Nicht eingestempelt"))
        assertEquals(listOf("start work", "stop work"), actions())
    }

    @Test fun offlineClockActionsAreQueuedAndSentInOrderLater() {
        signIn(worker)
        waitFor("Kommen")
        stub.stop()
        click("Kommen")
        waitFor("Keine Verbindung", substring = true)
        // Queued after the app's own "start work". Sent in the other order, the stub would refuse
        // the pause.
        queue.enqueue("start pause")
        assertEquals(listOf("start work", "start pause"), queue.pending().map { it.action })
        stub.start()
        // Moves the main looper's clock 30 s ahead so that work posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor("Pause beenden")
        assertEquals(listOf("start work", "start pause"), actions())
        assertEquals(emptyList<Any>(), queue.pending())
    }

    @Test fun queuedActionIsSentBeforeTheNextOnlineOne() {
        signIn(worker)
        click("Kommen")
        waitFor("Gehen")
        stub.stop()
        click("Gehen")
        waitFor("Keine Verbindung", substring = true)
        stub.start()
        // The queued "stop work" goes out first, so this pause meets a clocked-out state and is
        // refused.
        click("Pause starten")
        waitFor("Nicht eingestempelt")
        assertEquals(listOf("start work", "stop work"), actions())
        assertEquals(emptyList<Any>(), queue.pending())
    }

    @Test fun refusedQueuedActionIsDroppedAndDashboardStillLoads() {
        storeSession(worker)
        // Nothing is recorded yet, so the stub refuses this. The queue must still empty, with no
        // error shown.
        queue.enqueue("stop work")
        launch()
        waitFor("Kommen")
        assertTrue("POST time-entries/clock" in stub.requests)
        assertEquals(emptyList<Any>(), queue.pending())
        assertFalse(shows("Fehler"))
    }

    @Test fun unreadableStoredQueueCountsAsEmpty() {
        // "kaputt" is not a readable queue. commit() writes it before the queue reads.
        ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSharedPreferences("timeclock_offline_clock_queue", 0).edit().putString("pending_clock_actions", "kaputt").commit()
        assertEquals(emptyList<Any>(), queue.pending())
        queue.enqueue("start work")
        assertEquals(listOf("start work"), queue.pending().map { it.action })
    }

    @Test fun weekOverviewShowsBlocksTotalsAndOtherWeeks() {
        val monday = today.with(java.time.DayOfWeek.MONDAY)
        work(monday, "08:00", "12:30")
        work(monday.minusWeeks(1), "09:00", "10:00")
        signIn(worker)
        waitFor("08:00 - 12:30")
        // 08:00 to 12:30 with no pause is 4:30.
        assertTrue(shows("4:30"))
        click("← Vorherige Woche")
        val format = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        // The previous week runs from its Monday to the Sunday before this week's Monday.
        waitFor("${monday.minusWeeks(1).format(format)} - ${monday.minusDays(1).format(format)}")
        waitFor("09:00 - 10:00")
        assertFalse(shows("08:00 - 12:30"))
        click("Nächste Woche →")
        waitFor("08:00 - 12:30")
    }

    /**
     * A width of 900dp selects the tablet layout.
     */
    @Test @Config(qualifiers = "w900dp-h1000dp")
    fun weekOverviewOnTabletShowsCurrentDayAndSideMenu() {
        work(today, "07:00", "08:15")
        signIn(worker)
        waitFor("Aktueller Tag")
        assertTrue(shows("07:00 - 08:15") && shows("1:15") && shows("Wochensumme"))
        assertTrue(shows("Statistiken"))
    }

    @Test fun entriesListReloadAndDelete() {
        work(today.minusDays(1), "08:00", "12:00")
        signIn(worker)
        click("Auswertung")
        waitFor("1 Einträge")
        // 08:00 to 12:00 gives 04:00:00.
        assertTrue(shows("Beendet") && shows("04:00:00", substring = true))
        work(today.minusDays(2), "08:00", "09:00")
        click("Aktualisieren")
        waitFor("2 Einträge")
        click("Löschen")
        waitFor("1 Einträge")
        // Deleting removes one session's two worklog entries and leaves the other session's two.
        assertEquals(2, worker.worklog.size)
    }

    @Test fun statisticsFilledFromServerAndReloaded() {
        signIn(worker)
        click("Auswertung")
        click("Statistiken")
        waitFor("Arbeitszeit heute")
        assertTrue(shows("Reguläres Ende"))
        work(today, "00:00", "00:45")
        click("Aktualisieren")
        // 00:00 to 00:45 today adds 0:45 to today's work.
        waitFor("0:45")
    }
}
