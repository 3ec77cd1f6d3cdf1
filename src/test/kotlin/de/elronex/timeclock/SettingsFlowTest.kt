/*
 * Covers the settings screens against the API stub: profile editing with the state list, password
 * change checks with a login using the new password, time wishes, watchers and invitations. Each
 * test signs in as the worker, opens a settings tab by its label and checks both the screen and
 * the fields stored on the stub's account.
 */
package de.elronex.timeclock

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsFlowTest : StubbedApp() {

    @Test fun profileFillsSavesAndReloads() {
        // Preset on the stub so the profile opens showing Bayern.
        worker.stateId = "BY"
        signIn(worker)
        click("Einstellungen")
        waitFor("Bayern")
        replace("Name", "Ben Neu")
        replace("Stunden pro Tag", "7,5")
        rule.onNodeWithText("Bundesland-ID").performClick()
        replace("Bundesland-ID", "")
        // Clearing the focused field brings up the list of state IDs with names.
        waitFor("BW=Baden-Württemberg", substring = true)
        type("Bundesland-ID", "HE")
        click("Speichern")
        waitFor("Profil gespeichert")
        waitFor("Hessen")
        // The comma input is shown back with a dot.
        assertTrue(shows("7.5"))
        assertEquals(listOf("Ben Neu", "HE", 7.5), listOf(worker.fullName, worker.stateId, worker.dailyHours))
    }

    @Test fun passwordChangeIsCheckedByServerAndUsedAtNextLogin() {
        signIn(worker)
        click("Einstellungen")
        click("Passwort ändern")
        type("Aktuelles Passwort", "falsch")
        type("Neues Passwort", "neu123")
        type("Neues Passwort wiederholen", "neu123")
        click("Passwort ändern")
        // The server, not the form, rejects a wrong current password.
        waitFor("Das aktuelle Passwort ist falsch")
        type("Aktuelles Passwort", "passwort")
        type("Neues Passwort", "neu123")
        type("Neues Passwort wiederholen", "anders")
        click("Passwort ändern")
        // Two different new passwords are refused with their own message.
        waitFor("Die neuen Passwörter stimmen nicht überein")
        type("Aktuelles Passwort", "passwort")
        type("Neues Passwort", "neu123")
        type("Neues Passwort wiederholen", "neu123")
        click("Passwort ändern")
        waitFor("Passwort geändert")
        click("Abmelden")
        type("E-Mail", worker.email)
        type("Passwort", "neu123")
        click("Anmelden")
        // The login succeeds only with the new password, proving it was stored.
        waitFor("Ben Arbeiter")
    }

    @Test fun timewishCreateWithOpenEndAndDelete() {
        signIn(worker)
        click("Einstellungen")
        click("Zeitwünsche")
        // Weekday 3 is shown as Mittwoch and wish type 2 as Frei below.
        replace("Wochentag", "3")
        replace("Wunschtyp", "2")
        replace("Stunden", "4,5")
        replace("Gueltig ab", "2027-01-01")
        click("Zeitwunsch speichern")
        waitFor("Mittwoch")
        assertTrue(shows("Frei - 4.5 h - 2027-01-01 bis -"))
        // With no end date typed, the wish is stored open-ended and shown with "-".
        assertNull(worker.timewishes.single().endDate)
        click("Löschen")
        waitFor("Zeitwunsch gelöscht")
        assertEquals(emptyList<Any>(), worker.timewishes)
    }

    @Test fun watchersAddIgnoresBlankAndDelete() {
        signIn(worker)
        click("Einstellungen")
        click("Zugriffe verwalten")
        click("Zugriff speichern")
        // A blank email sends nothing.
        assertEquals(0, sent("POST watcher"))
        type("E-Mail", "chefin@stechuhr.test")
        click("Zugriff speichern")
        waitFor("chefin@stechuhr.test")
        // The watcher's createdAt comes back as today.
        assertTrue(shows("Seit ${LocalDate.now()}"))
        click("Löschen")
        waitFor("Zugriff entfernt")
        assertEquals(emptyList<Any>(), worker.watchers)
    }

    @Test fun invitationSentAppearsWithStatusAndExpiry() {
        signIn(worker)
        click("Einstellungen")
        click("Einladen")
        click("Einladung senden")
        // A blank invitation sends nothing.
        assertEquals(0, sent("POST invite"))
        type("E-Mail", "neu@stechuhr.test")
        click("Einladung senden")
        waitFor("neu@stechuhr.test")
        // A new invitation shows as open and valid for seven days from today.
        assertTrue(shows("offen - gültig bis ${LocalDate.now().plusDays(7)}"))
    }
}
