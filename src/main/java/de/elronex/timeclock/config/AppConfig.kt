package de.elronex.timeclock.config

/**
 * A single shared object holds the API endpoint used by the whole app.
 */
object AppConfig {
    /** Basis-URL der API inkl. Pfad /api. */
    val apiBaseUrl: String = "https://timeclock.example/api"
}
