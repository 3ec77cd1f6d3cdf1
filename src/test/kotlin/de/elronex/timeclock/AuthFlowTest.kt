package de.elronex.timeclock

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startWithoutTokenShowsLogin() {
        rule.onNodeWithText("Anmelden").assertExists()
        rule.onNodeWithText("Passwort").assertExists()
    }
}
