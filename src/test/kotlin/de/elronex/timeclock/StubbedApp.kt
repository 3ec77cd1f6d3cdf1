package de.elronex.timeclock

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.auth.AuthRepository
import de.elronex.timeclock.data.auth.TokenStore
import de.elronex.timeclock.stubs.TimeClockStub
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the app's tests: a fresh API stub per test, with the app's base URL pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class StubbedApp {
    /**
     * The rule starts no activity. Each test launches MainActivity itself, after the base URL has
     * been set.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * JUnit makes a new instance for every test, so each test gets its own stub and these two
     * accounts.
     */
    val stub = TimeClockStub()
    /**
     * Role 1 is what the stub's admin-only paths require.
     */
    val admin = stub.addAccount("admin@stechuhr.test", "geheim", "Ada Admin", role = 1)
    val worker = stub.addAccount("ben@stechuhr.test", "passwort", "Ben Arbeiter")
    /**
     * A new store on every read, so it sees whatever has been saved in the application context at
     * that moment.
     */
    val tokenStore get() = TokenStore(ApplicationProvider.getApplicationContext())

    @Before fun startStub() {
        System.setProperty("timeclock.apiBaseUrl", stub.start())
    }

    @After fun stopStub() {
        stub.stop()
        // Cleared so that no later test reaches the URL of a stopped stub.
        System.clearProperty("timeclock.apiBaseUrl")
    }

    /** How often the stub received this request ("METHOD path"). */
    fun sent(request: String) = stub.requests.count { it == request }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Waits, letting the main looper run, until the condition holds. */
    fun until(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    fun waitFor(text: String, substring: Boolean = false) = try {
        until { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    } catch (timeout: Throwable) {
        // An empty substring matches every node that has text, so the message lists all visible
        // texts.
        val texts = rule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().map { it.config.getOrNull(SemanticsProperties.Text) }
        throw AssertionError("'$text' not shown; shown: $texts", timeout)
    }

    fun shows(text: String, substring: Boolean = false) = rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /** Waits for a clickable node with this text and clicks the last one (a button comes after a menu item). */
    fun click(text: String) {
        val matcher = hasText(text) and hasClickAction()
        until { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        // The click action, as accessibility sends it: content still moves while data arrives.
        rule.onAllNodes(matcher).onLast().performSemanticsAction(SemanticsActions.OnClick)
    }

    fun replace(label: String, value: String) {
        // Without clearing first, performTextInput would add to the text already in the field.
        rule.onNodeWithText(label).performTextClearance()
        type(label, value)
    }

    fun type(label: String, value: String) {
        waitFor(label)
        // Fails when more than one node carries this text.
        rule.onNodeWithText(label).performTextInput(value)
    }

    /** Signs in through the login screen and waits for the signed-in frame. */
    fun at(day: LocalDate, time: String): OffsetDateTime = day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toOffsetDateTime()

    /**
     * The "Abmelden" text only appears once the signed-in frame is shown.
     */
    fun signIn(account: TimeClockStub.Account, password: String = account.password): ActivityScenario<MainActivity> = launch().also {
        waitFor("Anmelden")
        type("E-Mail", account.email)
        type("Passwort", password)
        click("Anmelden")
        waitFor("Abmelden")
    }

    /** Stores a session token the way the app's own login does, before the app starts. */
    fun storeSession(account: TimeClockStub.Account) = runBlocking {
        // getOrThrow makes a refused login fail the test instead of launching the app signed out.
        AuthRepository(TimeClockApiClient(tokenStore), tokenStore).login(account.email, account.password, "0").getOrThrow()
    }
}
