package de.elronex.timeclock.data.auth

import de.elronex.timeclock.data.api.LoginRequest
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.api.UserDto

class AuthRepository(
  private val api: TimeClockApiClient,
  private val tokenStore: TokenStore,
) {
  /**
   * The token is stored only when the server reports success with both a token and a user; any
   * other answer fails with the server's error text.
   */
  suspend fun login(email: String, password: String, action: String): Result<UserProfile> = runCatching {
    val response = api.postLogin(LoginRequest(email, password, action))
    val token = response.token
    val user = response.user
    // All three checks are needed: success can come without a token or a user, and a token is
    // saved only together with a profile to return.
    if (!response.success || token == null || user == null) {
      throw IllegalStateException(response.error ?: "Login fehlgeschlagen")
    }
    tokenStore.saveToken(token)
    user.toProfile()
  }

  /**
   * Null without a stored token or when auth/me fails; a 401 there also clears the token (in the
   * API client), so hasStoredToken() then tells a rejected session from an unreachable server.
   */
  suspend fun restoreSession(): UserProfile? {
    if (!hasStoredToken()) return null
    // A reply without a user also gives null, the same as a failed call.
    return runCatching { api.getMe().user?.toProfile() }.getOrNull()
  }

  fun hasStoredToken(): Boolean = tokenStore.getToken() != null

  // The token is cleared even when the server can't be told.
  suspend fun logout() {
    runCatching { api.postLogout() }
    tokenStore.clearToken()
  }

  /**
   * Copies only the four fields the profile needs.
   */
  private fun UserDto.toProfile() = UserProfile(id = id, fullName = fullName, email = email, role = role)
}
