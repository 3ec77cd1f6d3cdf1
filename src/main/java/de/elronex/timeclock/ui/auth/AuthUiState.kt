/*
 * Immutable snapshot of authentication screen state; the defaults describe a fresh launch that is
 * still bootstrapping, signed out, with no user, error or warning.
 */
package de.elronex.timeclock.ui.auth

import de.elronex.timeclock.data.auth.UserProfile

data class AuthUiState(val bootstrapping: Boolean=true,
                       val isAuthenticated: Boolean=false,
                       val user: UserProfile?=null,
                       val loginInProgress: Boolean=false,
                       val error: String?=null,
                       val bootstrapWarn: String?=null)
