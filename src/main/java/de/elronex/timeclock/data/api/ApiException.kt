/*
 * Exception that pairs its message with an integer code the caller can read.
 */
package de.elronex.timeclock.data.api

class ApiException(
    message: String,
    val code: Int
) : Exception(message)
