/*
 * Lays out the signed-in frame as a fixed header row, a middle row that takes the remaining
 * height, and on phones a bottom navigation below it. Only the inner content column scrolls; the
 * header, the side menu and the bottom navigation stay in place. The same menu list and active
 * route feed whichever navigation isTablet selects, and the callbacks are passed straight on to
 * the child components.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import de.elronex.timeclock.ui.model.AppRoute
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.model.MenuSection
import de.elronex.timeclock.ui.model.StatusAction
import de.elronex.timeclock.ui.model.StatusRow
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcSpacing

/**
 * Frame of every signed-in screen: header, status box and route title above the scrolling
 * content. Tablets get the section menu beside the content; phones get the section's sub menu
 * above it and the bottom navigation below.
 */
@Composable
fun TcScaffold(
    title: String,
    user: String,
    menu: List<MenuSection>,
    active: AppRoute,
    isTablet: Boolean,
    headerLines: List<StatusRow>,
    menuAction: StatusAction?,
    menuActionSecondary: StatusAction?,
    onRoute: (AppRoute) -> Unit,
    onLogout: () -> Unit,
    onAction: (StatusAction) -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize().background(TcColors.background)) {
        // SpaceBetween puts the brand at the left edge and the user name with the logout button at
        // the right.
        Row(
            Modifier.fillMaxWidth().background(TcColors.navbar).padding(horizontal = TcSpacing.lg, vertical = TcSpacing.sm),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TcBrandTitle()
            Row(horizontalArrangement = Arrangement.spacedBy(TcSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
                Text(user, color = TcColors.text, fontSize = 14.sp)
                TcButton("Abmelden", variant = ButtonVariant.Secondary, onClick = onLogout)
            }
        }
        // weight(1f) gives this row only the height left over after the header and the bottom
        // navigation, so long content cannot push the bottom navigation off screen.
        Row(Modifier.weight(1f).fillMaxWidth()) {
            if (isTablet) TcSectionMenu(menu, active, onRoute)
            // verticalScroll comes before padding, so the padding scrolls with the content instead
            // of staying fixed around it.
            Column(
                Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()).padding(TcSpacing.lg),
                verticalArrangement = Arrangement.spacedBy(TcSpacing.lg),
            ) {
                // The status box is the first item inside the scrolling column, so it scrolls away
                // with the content.
                TcStatusBox(headerLines, menuAction, menuActionSecondary, Modifier.fillMaxWidth(), onAction)
                // On phones the sub menu sits between the status box and the title and scrolls
                // with them.
                if (!isTablet) TcMobileSubMenu(menu, active, onRoute)
                // The title repeats the route's menu label, so the label is then shown twice;
                // AdminFlowTest's titleShown waits for exactly that.
                Text(title, color = TcColors.text, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                content()
            }
        }
        // Placed outside the weighted row, so it stays at the bottom of the screen.
        if (!isTablet) TcBottomNavigation(menu, active, onRoute)
    }
}
