package de.elronex.timeclock.data.api

import okhttp3.MediaType.Companion.toMediaType

/**
 * Parsed once at file load and reused as the content type for JSON request bodies.
 */
private val JsonMedia = "application/json; charset=utf-8".toMediaType()
