/*
 * Starts the app's single Compose UI. It colors the system bars, creates five view models through
 * factories that receive the Application, and passes all of them to TimeClockApp wrapped in
 * TimeClockTheme. The bar icon appearance is set last, in a posted block, so that it runs after
 * setContent has attached the view hierarchy.
 */
package de.elronex.timeclock

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elronex.timeclock.ui.TimeClockApp
import de.elronex.timeclock.ui.admin.AdminViewModel
import de.elronex.timeclock.ui.auth.AuthViewModel
import de.elronex.timeclock.ui.booking.BookingViewModel
import de.elronex.timeclock.ui.settings.SettingsViewModel
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TimeClockTheme
import de.elronex.timeclock.ui.time.TimeViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The Compose color is converted to an ARGB int because the Window bar color setters take
        // int colors, while the navigation bar is given plain white.
        window.statusBarColor = TcColors.navbar.toArgb()
        window.navigationBarColor = Color.WHITE

        setContent {
            // Each viewModel call is scoped to this activity, so its factory runs only on first
            // creation and the same instance survives recomposition and configuration changes.
            val authViewModel: AuthViewModel = viewModel(
                factory = AuthViewModel.Factory(application),
            )
            val timeViewModel: TimeViewModel = viewModel(
                factory = TimeViewModel.Factory(application),
            )
            val bookingViewModel: BookingViewModel = viewModel(
                factory = BookingViewModel.Factory(application),
            )
            val settingsViewModel: SettingsViewModel = viewModel(
                factory = SettingsViewModel.Factory(application),
            )
            val adminViewModel: AdminViewModel = viewModel(
                factory = AdminViewModel.Factory(application),
            )
            TimeClockTheme {
                TimeClockApp(
                    authViewModel = authViewModel,
                    timeViewModel = timeViewModel,
                    bookingViewModel = bookingViewModel,
                    settingsViewModel = settingsViewModel,
                    adminViewModel = adminViewModel,
                )
            }
        }

        // Helle Systemleisten mit dunklen Icons, erst nachdem die DecorView bereit ist
        window.decorView.post {
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            // Setting these to true requests dark icons, which keeps them readable on the white
            // navigation bar set above.
            insetsController.isAppearanceLightStatusBars = true
            insetsController.isAppearanceLightNavigationBars = true
        }
    }
}
