/*
 * Builds fixed sample data: the menus for ordinary users and admins, the rows of a status panel
 * and two actions.
 */
package de.elronex.timeclock.ui.model

/**
 * These three sections are shared by all users. Each label repeats its route's title as a separate
 * string, so renaming a title leaves the label here unchanged.
 */
val userSections = listOf(
    MenuSection(
        title = "Buchungen",
        items = listOf(
            MenuItem("Wochenübersicht", AppRoute.Week),
            MenuItem("Zeitkorrekturen", AppRoute.Timefix),
            MenuItem("Urlaub", AppRoute.Vacation),
            MenuItem("Krankheit", AppRoute.Sick),
            MenuItem("Arbeitstage", AppRoute.Workdays),
            MenuItem("Kalender", AppRoute.Calendar),
        ),
    ),
    MenuSection(
        title = "Einstellungen",
        items = listOf(
            MenuItem("Persönliches", AppRoute.Profile),
            MenuItem("Passwort ändern", AppRoute.Password),
            MenuItem("Zeitwünsche", AppRoute.Timewish),
            MenuItem("Zugriffe verwalten", AppRoute.Permissions),
            MenuItem("Einladen", AppRoute.Invite),
        ),
    ),
    MenuSection(
        title = "Auswertung",
        items = listOf(
            MenuItem("Einträge", AppRoute.Entries),
            MenuItem("Statistiken", AppRoute.Stats),
        ),
    ),
)

/**
 * List plus an element returns a new list, so admins get the three user sections followed by
 * Verwaltung, while userSections itself stays unchanged.
 */
val adminSections = userSections + MenuSection(
    title = "Verwaltung",
    items = listOf(
        MenuItem("Feiertage", AppRoute.Holidays),
        MenuItem("Rechte", AppRoute.Roles),
    ),
)

/**
 * The first row is a heading with no value; the others pair a label with a value.
 */
val mockStatusRows = listOf(
    StatusRow(label = "Heute", value = null, isHeading = true),
    StatusRow(label = "Status", value = "Arbeit läuft"),
    StatusRow(label = "Beginn", value = "08:12"),
    StatusRow(label = "Arbeitszeit", value = "04:37:18"),
    StatusRow(label = "Offen", value = "03:23"),
    StatusRow(label = "Reguläres Ende", value = "16:42"),
)

/**
 * Neither sample action sets clockAction, so both keep its null default.
 */
val mockPrimaryAction = StatusAction("Pause starten", ButtonVariant.Success)
val mockSecondaryAction = StatusAction("Gehen", ButtonVariant.Secondary)
