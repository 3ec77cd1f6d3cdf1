/*
 * Lists every screen the app can route to, each carrying its German title; the menu items in
 * MockData use these same texts as their labels.
 */
package de.elronex.timeclock.ui.model

enum class AppRoute(val title: String) {
    Week("Wochenübersicht"),
    Timefix("Zeitkorrekturen"),
    Vacation("Urlaub"),
    Sick("Krankheit"),
    Workdays("Arbeitstage"),
    Calendar("Kalender"),
    Entries("Einträge"),
    Stats("Statistiken"),
    Export("Export"),
    Profile("Persönliches"),
    Password("Passwort ändern"),
    Timewish("Zeitwünsche"),
    Permissions("Zugriffe verwalten"),
    Invite("Einladen"),
    Holidays("Feiertage"),
    Roles("Rechte"),
}
