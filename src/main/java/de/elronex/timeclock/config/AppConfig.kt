package de.elronex.timeclock.config

/**
 * A single shared object holds the API endpoint used by the whole app.
 */
object AppConfig {
    /** Basis-URL der API inkl. Pfad /api. */
    // The JVM system property timeclock.apiBaseUrl, read on each access, points the app elsewhere.
    val apiBaseUrl: String get() = System.getProperty("timeclock.apiBaseUrl") ?: "https://timeclock.example/api"
}
