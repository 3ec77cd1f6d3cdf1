/*
 * Checks start-up and sign-in paths: no stored token, login with a session restored after restart,
 * blank and wrong credentials, a rejected stored token, an unreachable server with retry, and
 * logout. Assertions look at shown texts, the stub's request log and the token kept in TokenStore.
 */
package de.elronex.timeclock

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthFlowTest : StubbedApp() {
    @Test fun startWithoutTokenShowsLogin() {
        launch()
        waitFor("Anmelden")
        assertTrue(shows("Passwort"))
        // Without a token the app sends no request at all, not even auth/me.
        assertEquals(emptyList<String>(), stub.requests)
    }

    @Test fun loginOpensWeekAndRestartRestoresSession() {
        val first = signIn(admin)
        assertTrue(shows("Ada Admin") && shows("Wochenübersicht"))
        // The token survives closing the activity, so the next launch restores the session through
        // auth/me.
        first.close()
        launch()
        waitFor("Ada Admin")
        assertTrue(shows("Abmelden"))
        assertTrue("GET auth/me" in stub.requests)
    }

    @Test fun loginRefusesBlankFieldsAndWrongPassword() {
        launch()
        waitFor("Anmelden")
        click("Anmelden")
        waitFor("E-Mail und Passwort sind erforderlich")
        // Blank fields are refused before anything reaches the server.
        assertEquals(emptyList<String>(), stub.requests)
        type("E-Mail", admin.email)
        type("Passwort", "falsch")
        click("Anmelden")
        waitFor("E-Mail oder Passwort ist falsch")
        assertNull(tokenStore.getToken())
    }

    @Test fun startWithRejectedTokenShowsLoginAndDropsToken() {
        tokenStore.saveToken("abgelaufen")
        launch()
        waitFor("Anmelden")
        until { tokenStore.getToken() == null }
        // A rejected token leads straight to login without the server-down warning.
        assertFalse(shows("Profil konnte nicht geladen werden", substring = true))
    }

    @Test fun startWithServerDownWarnsAndRetryRestores() {
        storeSession(worker)
        // With the stub stopped, auth/me fails but the token stays, so the warning and retry
        // appear instead of login.
        stub.stop()
        launch()
        waitFor("Profil konnte nicht geladen werden", substring = true)
        stub.start()
        click("Erneut versuchen")
        waitFor("Ben Arbeiter")
    }

    @Test fun logoutReturnsToLoginAndDropsToken() {
        signIn(worker)
        click("Abmelden")
        waitFor("Anmelden")
        assertNull(tokenStore.getToken())
        assertTrue("POST auth/logout" in stub.requests)
    }
}
