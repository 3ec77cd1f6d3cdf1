/*
 * Wraps the time-clock REST backend so that each public suspend method builds an OkHttp request,
 * sends it through execute, and turns the JSON reply into a DTO through decode. Every call except
 * login reads a bearer token from TokenStore while building the request. If no token is stored,
 * the call throws ApiException with code 401 before any network traffic. execute runs the blocking
 * call on Dispatchers.IO, clears the stored token whenever the server answers 401, and turns any
 * non-2xx status into an ApiException. Methods returning Unit still pass through execute, so their
 * failures surface as exceptions while the reply body is dropped.
 */
package de.elronex.timeclock.data.api

import de.elronex.timeclock.config.AppConfig
import de.elronex.timeclock.data.auth.TokenStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Media type attached to every JSON request body the client sends, including the literal empty
 * object posted on logout.
 */
private val JsonMedia = "application/json; charset=utf-8".toMediaType()

/**
 * Constructor defaults give 30-second connect and read timeouts and take the base URL from
 * AppConfig, so only tokenStore must be supplied.
 */
class TimeClockApiClient(
    private val tokenStore: TokenStore,
    private val json: Json = Json {
        // Response fields with no matching DTO property are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        isLenient = true
        // A null or unknown enum value for a non-nullable property that has a default is replaced
        // by that default instead of throwing.
        coerceInputValues = true
    },
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build(),
    private val baseUrl: String = AppConfig.apiBaseUrl,
) {
    // Joins base and path with exactly one slash: trailing slashes on the base and leading slashes
    // on the path are stripped, so "api/" plus "/auth/login" becomes "api/auth/login". Query
    // strings pass through as part of the path.
    private fun endpoint(path: String): String =
        baseUrl.trimEnd('/') + "/" + path.trimStart('/')

    // Login is the only call sent without an Authorization header. A 401 reply still goes through
    // execute and clears any previously stored token.
    suspend fun postLogin(body: LoginRequest): LoginResponse {
        val requestBody = json.encodeToString(body).toRequestBody(JsonMedia)
        val request = Request.Builder()
            .url(endpoint("auth/login"))
            .post(requestBody)
            .build()
        val raw = execute(request)
        return decode(LoginResponse.serializer(), raw)
    }

    suspend fun getMe(): MeResponse {
        // Checked before the request is built, so a missing token throws ApiException with code
        // 401 without touching the network. authorized applies the same rule.
        val token = tokenStore.getToken() ?: throw ApiException("Nicht angemeldet", 401)
        val request = Request.Builder()
            .url(endpoint("auth/me"))
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        return decode(MeResponse.serializer(), execute(request))
    }

    suspend fun postLogout(): LogoutResponse {
        val token = tokenStore.getToken() ?: throw ApiException("Nicht angemeldet", 401)
        val request = Request.Builder()
            .url(endpoint("auth/logout"))
            .header("Authorization", "Bearer $token")
            .post("{}".toRequestBody(JsonMedia))
            .build()
        val raw = execute(request)
        return decode(LogoutResponse.serializer(), raw.ifBlank { "{}" })
    }

    suspend fun getCurrentState(): CurrentStateResponse =
        decode(CurrentStateResponse.serializer(), execute(authorized("time-entries/current-state").get().build()))

    suspend fun getRunningEntry(): RunningEntryDto =
        decode(RunningEntryDto.serializer(), execute(authorized("time-entries/running").get().build()).ifBlank { "{}" })

    suspend fun getTimeStats(): TimeStatsDto =
        decode(TimeStatsDto.serializer(), execute(authorized("time-entries/stats/summary").get().build()).ifBlank { "{}" })

    // action is wrapped in ClockRequest and posted as JSON; its allowed values are not checked on
    // this side.
    suspend fun postClock(action: String): ClockResponse {
        val body = json.encodeToString(ClockRequest(action)).toRequestBody(JsonMedia)
        return decode(ClockResponse.serializer(), execute(authorized("time-entries/clock").post(body).build()))
    }

    // weekOffset goes into the query string as written, so -1 yields week-overview?weekOffset=-1.
    suspend fun getWeekOverview(weekOffset: Int): WeekOverviewResponse =
        decode(WeekOverviewResponse.serializer(), execute(authorized("week-overview?weekOffset=$weekOffset").get().build()))

    suspend fun getTimeEntries(): List<TimeEntryDto> =
        decode(ListSerializer(TimeEntryDto.serializer()), execute(authorized("time-entries").get().build()))

    suspend fun deleteTimeEntry(id: String) {
        // The reply body is discarded; success only means execute did not throw.
        execute(authorized("time-entries/$id").delete().build())
    }

    suspend fun getVacations(): List<VacationDto> =
        decode(ListSerializer(VacationDto.serializer()), execute(authorized("vacation").get().build()))

    // Returns nothing, but a non-2xx reply still throws from execute with the server's error text.
    suspend fun createVacation(request: VacationCreateRequest) {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        execute(authorized("vacation").post(body).build())
    }

    suspend fun deleteVacation(id: String) {
        execute(authorized("vacation/$id").delete().build())
    }

    suspend fun getSickEntries(): List<SickEntryDto> =
        decode(ListSerializer(SickEntryDto.serializer()), execute(authorized("sick").get().build()))

    suspend fun getSickTypes(): List<SickTypeDto> =
        decode(ListSerializer(SickTypeDto.serializer()), execute(authorized("sick/types").get().build()))

    suspend fun createSick(request: SickCreateRequest) {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        execute(authorized("sick").post(body).build())
    }

    suspend fun deleteSick(id: String) {
        execute(authorized("sick/$id").delete().build())
    }

    suspend fun getTimefixes(): List<TimefixDto> =
        decode(ListSerializer(TimefixDto.serializer()), execute(authorized("timefix").get().build()))

    // date is placed into the query string unchanged, so the caller must supply it in the form the
    // server expects.
    suspend fun getWorklogEntries(date: String): List<WorklogEntryDto> =
        decode(ListSerializer(WorklogEntryDto.serializer()), execute(authorized("timefix/worklog-entries?date=$date").get().build()))

    suspend fun createTimefix(request: TimefixCreateRequest) {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        execute(authorized("timefix").post(body).build())
    }

    suspend fun deleteTimefix(id: String) {
        execute(authorized("timefix/$id").delete().build())
    }

    suspend fun getWorkdays(year: Int): WorkdaysDto =
        decode(WorkdaysDto.serializer(), execute(authorized("workdays?year=$year").get().build()))

    suspend fun getCalendar(year: Int, month: Int): CalendarDto =
        decode(CalendarDto.serializer(), execute(authorized("calendar?year=$year&month=$month").get().build()))

    suspend fun getProfile(): ProfileDto =
        decode(ProfileDto.serializer(), execute(authorized("profile").get().build()))

    suspend fun getStates(): List<StateDto> =
        decode(ListSerializer(StateDto.serializer()), execute(authorized("profile/states").get().build()))

    // Sent as PUT; a blank success reply is replaced by an empty object before decoding into
    // MessageResponse.
    suspend fun updateProfile(request: ProfileUpdateRequest): MessageResponse {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        val raw = execute(authorized("profile").put(body).build())
        return decode(MessageResponse.serializer(), raw.ifBlank { "{}" })
    }

    suspend fun changePassword(request: PasswordChangeRequest): MessageResponse {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        val raw = execute(authorized("password").put(body).build())
        return decode(MessageResponse.serializer(), raw.ifBlank { "{}" })
    }

    suspend fun getTimewishes(): List<TimewishDto> =
        decode(ListSerializer(TimewishDto.serializer()), execute(authorized("timewish").get().build()))

    suspend fun createTimewish(request: TimewishCreateRequest): MessageResponse {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        val raw = execute(authorized("timewish").post(body).build())
        return decode(MessageResponse.serializer(), raw.ifBlank { "{}" })
    }

    suspend fun deleteTimewish(id: String) {
        execute(authorized("timewish/$id").delete().build())
    }

    suspend fun getInvites(): List<InvitationDto> =
        decode(ListSerializer(InvitationDto.serializer()), execute(authorized("invite").get().build()))

    // The success reply is decoded and returned as the created InvitationDto.
    suspend fun sendInvite(request: InviteRequest): InvitationDto {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        return decode(InvitationDto.serializer(), execute(authorized("invite").post(body).build()))
    }

    suspend fun getWatchers(): List<WatcherDto> =
        decode(ListSerializer(WatcherDto.serializer()), execute(authorized("watcher").get().build()))

    suspend fun addWatcher(request: WatcherRequest): WatcherDto {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        return decode(WatcherDto.serializer(), execute(authorized("watcher").post(body).build()))
    }

    suspend fun deleteWatcher(id: String) {
        execute(authorized("watcher/$id").delete().build())
    }

    suspend fun getHolidayStates(): List<HolidayStateDto> =
        decode(ListSerializer(HolidayStateDto.serializer()), execute(authorized("holidays/states").get().build()))

    suspend fun getHolidays(): HolidaysResponse =
        decode(HolidaysResponse.serializer(), execute(authorized("holidays").get().build()))

    suspend fun createHoliday(request: HolidayCreateRequest): HolidayDto {
        val body = json.encodeToString(request).toRequestBody(JsonMedia)
        return decode(HolidayDto.serializer(), execute(authorized("holidays").post(body).build()))
    }

    suspend fun deleteHoliday(id: String) {
        execute(authorized("holidays/$id").delete().build())
    }

    suspend fun getRoleUsers(): List<RoleUserDto> =
        decode(ListSerializer(RoleUserDto.serializer()), execute(authorized("roles/users").get().build()))

    // role travels as an Int inside RoleUpdateRequest, sent by PUT to that user's path, and the
    // updated RoleUserDto is returned.
    suspend fun updateUserRole(id: String, role: Int): RoleUserDto {
        val body = json.encodeToString(RoleUpdateRequest(role)).toRequestBody(JsonMedia)
        return decode(RoleUserDto.serializer(), execute(authorized("roles/users/$id").put(body).build()))
    }

    // Returns a builder with URL and bearer header but no HTTP method, so each caller chains get,
    // post, put or delete and then build. The token is read on every call, so a token cleared by a
    // 401 makes the next call fail locally.
    private fun authorized(path: String): Request.Builder {
        val token = tokenStore.getToken() ?: throw ApiException("Nicht angemeldet", 401)
        return Request.Builder()
            .url(endpoint(path))
            .header("Authorization", "Bearer $token")
    }

    // OkHttp's execute blocks the thread, so the call is moved to Dispatchers.IO. use closes the
    // response even when an exception is thrown inside.
    private suspend fun execute(request: Request): String = withContext(Dispatchers.IO) {
        client.newCall(request).execute().use { response ->
            val body = response.body.string()
            // Any 401, including one from login, wipes the stored token before the status check,
            // so later authorized calls fail with 401 without sending a request.
            if (response.code == 401) {
                tokenStore.clearToken()
            }
            if (!response.isSuccessful) {
                // The error body may be non-JSON or may lack fields, in which case the parse
                // yields null. The message then falls back from error to message to, for a
                // non-JSON 503, "HTTP 503".
                val apiError = runCatching {
                    json.decodeFromString(ErrorBody.serializer(), body)
                }.getOrNull()
                throw ApiException(
                    apiError?.error ?: apiError?.message ?: "HTTP ${response.code}",
                    response.code,
                )
            }
            // Only 2xx responses reach this point, and the body is handed back as raw text,
            // possibly empty.
            body
        }
    }

    // A blank body is decoded as an empty JSON object.
    private fun <T> decode(deserializer: KSerializer<T>, raw: String): T {
        val payload = if (raw.isBlank()) "{}" else raw
        // Decoding failures from the Json instance are not caught and reach the caller unchanged.
        return json.decodeFromString(deserializer, payload)
    }
}
