package de.elronex.timeclock.data.auth

import android.content.Context

/**
 * Keeps the bearer token in SharedPreferences. Every instance built from the same application
 * reads and writes the same preferences, so a token saved by one client is seen by all.
 */
class TokenStore(context: Context) {
  private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

  fun saveToken(token: String) {
    // apply() writes to disk in the background, but the in-memory preferences change at once, so
    // getToken() sees the new value immediately.
    prefs.edit().putString(KEY_TOKEN, token).apply()
  }

  fun clearToken() {
    prefs.edit().remove(KEY_TOKEN).apply()
  }

  private companion object {
    const val PREFS_NAME = "timeclock_auth"
    const val KEY_TOKEN = "token"
  }
}
