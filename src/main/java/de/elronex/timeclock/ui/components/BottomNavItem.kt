/*
 * Holds one bottom navigation entry: its label, target route and icon.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.ui.graphics.vector.ImageVector
import de.elronex.timeclock.ui.model.AppRoute

data class BottomNavItem(
    val label: String,
    val route: AppRoute,
    val icon: ImageVector,
)
