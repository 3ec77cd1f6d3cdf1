/*
 * Draws one navigation model, a list of MenuSection, in three layouts: a fixed-width scrolling
 * side menu that lists every item, a bottom bar with one button per section, and a mobile submenu
 * for the section that holds the current route. None of them keeps state. Each one highlights
 * whatever selectedRoute it is given and reports taps through onRouteSelected, so the caller must
 * pass the new route back in before the highlight moves. The bottom bar also uses isRouteInSection
 * to stay lit on pages it has no button for, and it picks each icon from the section title.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.elronex.timeclock.ui.model.AppRoute
import de.elronex.timeclock.ui.model.MenuSection
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius
import de.elronex.timeclock.ui.theme.TcSpacing

/**
 * Text colour for unselected items in the side menu and the submenu; selected items use
 * TcColors.text instead.
 */
private val Color333 = Color(0xFF333333)

/**
 * Side menu 230 dp wide that shows every section heading followed by all of its items, with the
 * current route highlighted.
 */
@Composable
fun TcSectionMenu(
    sections: List<MenuSection>,
    selectedRoute: AppRoute,
    onRouteSelected: (AppRoute) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The border comes before verticalScroll, so it stays fixed while the content scrolls. The
    // padding comes after it, so the top and bottom gaps scroll along with the items.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .width(230.dp)
            .background(TcColors.background)
            .border(BorderStroke(1.dp, TcColors.border))
            .verticalScroll(rememberScrollState())
            .padding(vertical = TcSpacing.md),
    ) {
        // A section whose item list is empty still shows its heading, with no rows under it.
        sections.forEach { section ->
            Text(
                text = section.title,
                color = TcColors.textMuted,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.padding(horizontal = TcSpacing.lg, vertical = TcSpacing.sm),
            )
            // The selection is a plain equality test, so if one route appears in two sections,
            // both rows are highlighted.
            section.items.forEach { item ->
                val selected = item.route == selectedRoute
                // Because clickable comes before padding, the whole padded, full-width row is the
                // touch target and not just the text.
                Text(
                    text = item.label,
                    color = if (selected) TcColors.text else Color333,
                    fontSize = 14.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (selected) TcColors.activeMenu else TcColors.background)
                        .clickable(onClick = { onRouteSelected(item.route) })
                        .padding(horizontal = TcSpacing.xl, vertical = TcSpacing.sm),
                )
            }
        }
    }
}

/**
 * Bottom bar that turns each section into a single button leading to that section's first item.
 */
@Composable
fun TcBottomNavigation(
    sections: List<MenuSection>,
    selectedRoute: AppRoute,
    onRouteSelected: (AppRoute) -> Unit,
    modifier: Modifier = Modifier,
) {
    // mapNotNull drops sections that have no items. For example, a section whose items are
    // [Entries, Stats] becomes a button with route Entries and the section title as its label.
    val navItems = sections.mapNotNull { section ->
        val firstRoute = section.items.firstOrNull()?.route ?: return@mapNotNull null
        BottomNavItem(label = section.title, route = firstRoute, icon = section.icon())
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(TcColors.navbar)
            .border(BorderStroke(1.dp, TcColors.borderSoft))
            .padding(horizontal = TcSpacing.sm, vertical = TcSpacing.xs),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A button counts as active for its own route and also for its sub pages. With
        // selectedRoute Stats, the Entries button is active because isRouteInSection(Entries,
        // Stats) is true.
        navItems.forEach { item ->
            val active = item.route == selectedRoute || isRouteInSection(item.route, selectedRoute)
            // weight(1f) splits the row width equally among the buttons. Only the rounded
            // background marks the active button; the icon and label keep the same muted colour
            // either way.
            Column(
                modifier = Modifier
                    .heightIn(min = 56.dp)
                    .weight(1f)
                    .background(
                        if (active) TcColors.activeMenu else TcColors.navbar,
                        RoundedCornerShape(TcRadius.small),
                    )
                    .clickable(onClick = { onRouteSelected(item.route) })
                    .padding(vertical = TcSpacing.sm),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    imageVector = item.icon,
                    contentDescription = item.label,
                    tint = TcColors.textMuted,
                )
                Text(text = item.label, color = TcColors.textMuted, fontSize = 11.sp)
            }
        }
    }
}

/**
 * Submenu that lists only the items of the section holding the current route, shown as a bordered
 * card.
 */
@Composable
fun TcMobileSubMenu(
    sections: List<MenuSection>,
    selectedRoute: AppRoute,
    onRouteSelected: (AppRoute) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The first section that contains selectedRoute wins. If no section contains it, the function
    // returns early and draws nothing at all.
    val section = sections.firstOrNull { it.items.any { item -> item.route == selectedRoute } } ?: return
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(TcColors.card)
            .border(BorderStroke(1.dp, TcColors.border), RoundedCornerShape(TcRadius.medium))
            .padding(TcSpacing.md),
        verticalArrangement = Arrangement.spacedBy(TcSpacing.sm),
    ) {
        Text(
            text = section.title,
            color = TcColors.textMuted,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Items highlight the same way as in TcSectionMenu, but on the card colour and with
        // rounded corners.
        section.items.forEach { item ->
            val selected = item.route == selectedRoute
            Text(
                text = item.label,
                color = if (selected) TcColors.text else Color333,
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (selected) TcColors.activeMenu else TcColors.card,
                        RoundedCornerShape(TcRadius.small),
                    )
                    .clickable(onClick = { onRouteSelected(item.route) })
                    .padding(horizontal = TcSpacing.md, vertical = TcSpacing.sm),
            )
        }
    }
}

// Whether the selected route is a sub page of the section opened by the given bottom item route.
private fun isRouteInSection(
    sectionRoute: AppRoute,
    selectedRoute: AppRoute,
): Boolean = when (sectionRoute) {
    // These routes are not bottom-bar targets themselves, so without this set the Week button
    // would go dark on them.
    AppRoute.Week -> selectedRoute in setOf(
        AppRoute.Timefix,
        AppRoute.Vacation,
        AppRoute.Sick,
        AppRoute.Workdays,
        AppRoute.Calendar,
    )
    AppRoute.Profile -> selectedRoute in setOf(
        AppRoute.Password,
        AppRoute.Timewish,
        AppRoute.Permissions,
        AppRoute.Invite,
    )
    // These two cases each map a single extra route to a bar button.
    AppRoute.Entries -> selectedRoute == AppRoute.Stats
    // Roles lights up the Holidays button, just as Stats lights up Entries.
    AppRoute.Holidays -> selectedRoute == AppRoute.Roles
    else -> false
}

/**
 * The title is matched as an exact string, so a renamed or unknown section falls back to the
 * calendar icon instead of failing.
 */
private fun MenuSection.icon(): ImageVector = when (title) {
    "Auswertung" -> Icons.Filled.Assessment
    "Buchungen" -> Icons.AutoMirrored.Filled.EventNote
    "Verwaltung" -> Icons.Filled.AdminPanelSettings
    "Einstellungen" -> Icons.Filled.Settings
    else -> Icons.Filled.CalendarMonth
}
