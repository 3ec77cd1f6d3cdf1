// The README's start command runs this class: it starts TimeClockStub (the API stand-in) with one
// admin account, points timeclock.apiBaseUrl at it, launches the real MainActivity under
// Robolectric, shows the login screen, signs in as that admin the way a person would, and leaves
// what each screen shows: its visible texts printed and a PNG under target/app/.
package de.elronex.timeclock.stubs

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import de.elronex.timeclock.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val stub = TimeClockStub()
        stub.addAccount(ADMIN_EMAIL, ADMIN_PASSWORD, "Ada Admin", role = 1)
        System.setProperty("timeclock.apiBaseUrl", stub.start())
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Anmelden")
            show("login")
            rule.onNodeWithText("E-Mail").performTextInput(ADMIN_EMAIL)
            rule.onNodeWithText("Passwort").performTextInput(ADMIN_PASSWORD)
            rule.onNodeWithText("Anmelden").performClick()
            waitFor("Kommen")
            show("week")
        }
        stub.stop()
    }

    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun show(name: String) {
        rule.waitForIdle()
        val texts = rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        val png = File("target/app/$name.png").apply { parentFile.mkdirs() }
        png.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${png.path})\n" + texts.joinToString("\n"))
    }

    companion object {
        const val ADMIN_EMAIL = "admin@stechuhr.test"
        const val ADMIN_PASSWORD = "admin"
    }
}
