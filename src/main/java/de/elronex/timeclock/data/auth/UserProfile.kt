/*
 * Holds a user's profile fields and treats role value 1 as admin.
 */
package de.elronex.timeclock.data.auth

data class UserProfile(
  val id: Int,
  val fullName: String,
  val email: String?,
  val role: Int,
) {
  val isAdmin: Boolean get() = role == 1
}
