// Stand-in for the Stechuhr REST API, which these machines don't have: a small HTTP server on the
// JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port, serving every path that
// TimeClockApiClient calls under /api with the JSON shapes of the app's own DTOs. Whoever starts
// it gives the accounts; it keeps tokens, clock actions and lists in memory and computes state,
// entries, statistics, week overview, worklog, calendar and workdays from what was recorded and
// from each profile. Errors come as {"error": ...} with a 4xx code; a refused clock action comes
// as ClockResponse with success false, which is how TimeRepository reads a refusal.
package de.elronex.timeclock.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import de.elronex.timeclock.data.api.CalendarDayDto
import de.elronex.timeclock.data.api.CalendarDto
import de.elronex.timeclock.data.api.ClockRequest
import de.elronex.timeclock.data.api.ClockResponse
import de.elronex.timeclock.data.api.CurrentStateResponse
import de.elronex.timeclock.data.api.HolidayCreateRequest
import de.elronex.timeclock.data.api.HolidayDto
import de.elronex.timeclock.data.api.HolidaysResponse
import de.elronex.timeclock.data.api.InvitationDto
import de.elronex.timeclock.data.api.InviteRequest
import de.elronex.timeclock.data.api.LoginRequest
import de.elronex.timeclock.data.api.LoginResponse
import de.elronex.timeclock.data.api.LogoutResponse
import de.elronex.timeclock.data.api.MeResponse
import de.elronex.timeclock.data.api.MessageResponse
import de.elronex.timeclock.data.api.PasswordChangeRequest
import de.elronex.timeclock.data.api.ProfileDto
import de.elronex.timeclock.data.api.ProfileUpdateRequest
import de.elronex.timeclock.data.api.RoleUpdateRequest
import de.elronex.timeclock.data.api.RoleUserDto
import de.elronex.timeclock.data.api.RunningEntryDto
import de.elronex.timeclock.data.api.SickCreateRequest
import de.elronex.timeclock.data.api.SickEntryDto
import de.elronex.timeclock.data.api.SickTypeDto
import de.elronex.timeclock.data.api.StateDto
import de.elronex.timeclock.data.api.TimeEntryDto
import de.elronex.timeclock.data.api.TimeStatsDto
import de.elronex.timeclock.data.api.TimefixCreateRequest
import de.elronex.timeclock.data.api.TimefixDto
import de.elronex.timeclock.data.api.TimewishCreateRequest
import de.elronex.timeclock.data.api.TimewishDto
import de.elronex.timeclock.data.api.UserDto
import de.elronex.timeclock.data.api.VacationCreateRequest
import de.elronex.timeclock.data.api.VacationDto
import de.elronex.timeclock.data.api.WatcherDto
import de.elronex.timeclock.data.api.WatcherRequest
import de.elronex.timeclock.data.api.WeekDayDto
import de.elronex.timeclock.data.api.WeekOverviewDto
import de.elronex.timeclock.data.api.WeekOverviewResponse
import de.elronex.timeclock.data.api.WorkBlockDto
import de.elronex.timeclock.data.api.WorkdaysDto
import de.elronex.timeclock.data.api.WorklogEntryDto
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

class TimeClockStub(private val clock: Clock = Clock.systemDefaultZone()) {
    class Account(val id: Int, val email: String, var password: String, var fullName: String, var role: Int) {
        var stateId: String? = null
        var weekWorkdays = 5
        var dailyHours = 8.0
        var preferredTitleType = 0
        val worklog = mutableListOf<Worklog>()
        val timefixes = mutableListOf<TimefixDto>()
        val vacations = mutableListOf<VacationDto>()
        val sick = mutableListOf<SickEntryDto>()
        val timewishes = mutableListOf<TimewishDto>()
        val invites = mutableListOf<InvitationDto>()
        val watchers = mutableListOf<WatcherDto>()
    }

    class Worklog(val id: String, val action: String, val time: OffsetDateTime)

    // One stretch of work from "start work" to "stop work" (end null while it runs).
    private class Session(val ids: List<String>, val start: OffsetDateTime, val end: OffsetDateTime?, val pause: Long, val pauseStart: OffsetDateTime?)

    private class HttpError(val code: Int, message: String) : Exception(message)

    val accounts = mutableListOf<Account>()
    val holidays = mutableListOf<HolidayDto>()
    /** Every request received, as "METHOD path". */
    val requests = CopyOnWriteArrayList<String>()
    private val tokens = mutableMapOf<String, Account>()
    private var nextId = 1
    private var server: HttpServer? = null
    private var port = 0
    private val json = Json { ignoreUnknownKeys = true }

    @Synchronized
    fun addAccount(email: String, password: String, fullName: String, role: Int = 0): Account =
        Account(accounts.size + 1, email, password, fullName, role).also { accounts += it }

    /** Starts (again, on the same port after stop) and returns the base URL the app uses. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/api/") { exchange -> handle(exchange) }
        http.start()
        server = http
        port = http.address.port
        return "http://127.0.0.1:$port/api"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Records a clock action at a given time, as the clock path does at the current time. */
    @Synchronized
    fun record(account: Account, action: String, time: OffsetDateTime) {
        account.worklog += Worklog(newId(), action, time.truncatedTo(ChronoUnit.SECONDS))
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            200 to route(exchange)
        } catch (error: HttpError) {
            error.code to buildJsonObject { put("error", error.message) }
        } catch (error: IllegalArgumentException) {
            // Unreadable JSON bodies, dates, times and numbers
            400 to buildJsonObject { put("error", "Ungültige Anfrage: ${error.message}") }
        } catch (error: java.time.DateTimeException) {
            400 to buildJsonObject { put("error", "Ungültiges Datum: ${error.message}") }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): JsonElement {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.removePrefix("/api/").trimEnd('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
        val body = exchange.requestBody.readBytes().decodeToString()
        requests += "$method $path"
        if ("$method $path" == "POST auth/login") return login(json.decodeFromString<LoginRequest>(body))
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = tokens[token] ?: throw HttpError(401, "Nicht angemeldet")
        val id = path.substringAfterLast('/')
        return when ("$method $path") {
            "GET auth/me" -> encode(MeResponse(success = true, user = user.toUserDto()))
            "POST auth/logout" -> { tokens.remove(token); encode(LogoutResponse(success = true)) }
            "GET time-entries/current-state" -> encode(CurrentStateResponse(success = true, state = user.effectiveWorklog().lastOrNull()?.action))
            "GET time-entries/running" -> encode(user.sessions().lastOrNull { it.end == null }.let { RunningEntryDto(it?.start?.toString(), it?.pauseStart?.toString()) })
            "GET time-entries/stats/summary" -> encode(user.stats())
            "POST time-entries/clock" -> encode(user.clock(json.decodeFromString<ClockRequest>(body).action))
            "GET time-entries" -> encode(user.sessions().reversed().map { TimeEntryDto(it.ids.first(), startTime = it.start.toString(), endTime = it.end?.toString(), duration = it.net(), isRunning = it.end == null) })
            "GET week-overview" -> encode(WeekOverviewResponse(success = true, data = user.week(query["weekOffset"]?.toInt() ?: 0)))
            "GET vacation" -> encode(user.vacations)
            "POST vacation" -> { user.vacations += user.vacation(json.decodeFromString(body)); ok() }
            "GET sick" -> encode(user.sick)
            "GET sick/types" -> encode(SICK_TYPES)
            "POST sick" -> { user.sick += sick(json.decodeFromString(body)); ok() }
            "GET timefix" -> encode(user.timefixes)
            "POST timefix" -> { user.timefixes += user.timefix(json.decodeFromString(body)); ok() }
            "GET timefix/worklog-entries" -> encode(user.effectiveWorklog().filter { it.time.toLocalDate() == LocalDate.parse(query["date"]) }
                .map { WorklogEntryDto(it.id, it.action, it.time.format(HH_MM), it.time.toString()) })
            "GET workdays" -> encode(user.workdays(query["year"]?.toInt() ?: today().year))
            "GET calendar" -> encode(user.calendar(YearMonth.of(query["year"]?.toInt() ?: 0, query["month"]?.toInt() ?: 0)))
            "GET profile" -> encode(user.profile())
            "PUT profile" -> { user.updateProfile(json.decodeFromString(body)); encode(MessageResponse(message = "Profil gespeichert")) }
            "GET profile/states", "GET holidays/states" -> encode(STATES.map { (id, name) -> StateDto(id, name) })
            "PUT password" -> { user.changePassword(json.decodeFromString(body)); encode(MessageResponse(message = "Passwort geändert")) }
            "GET timewish" -> encode(user.timewishes)
            "POST timewish" -> { user.timewishes += timewish(json.decodeFromString(body)); encode(MessageResponse(message = "Zeitwunsch gespeichert")) }
            "GET invite" -> encode(user.invites)
            "POST invite" -> encode(InvitationDto(email(json.decodeFromString<InviteRequest>(body).email), "offen", today().plusDays(7).toString()).also { user.invites += it })
            "GET watcher" -> encode(user.watchers)
            "POST watcher" -> encode(WatcherDto(newId(), email(json.decodeFromString<WatcherRequest>(body).email), today().toString()).also { user.watchers += it })
            "GET holidays" -> encode(HolidaysResponse(holidays.filter { it.date >= today().toString() }.sortedBy { it.date }, holidays.filter { it.date < today().toString() }.sortedByDescending { it.date }))
            "POST holidays" -> { admin(user); encode(holiday(json.decodeFromString(body)).also { holidays += it }) }
            "GET roles/users" -> { admin(user); encode(accounts.map { it.toRoleUserDto() }) }
            "PUT roles/users/$id" -> { admin(user); encode(updateRole(id, json.decodeFromString(body))) }
            "DELETE time-entries/$id" -> user.deleteSession(id)
            "DELETE vacation/$id" -> remove(user.vacations) { it.id == id }
            "DELETE sick/$id" -> remove(user.sick) { it.id == id }
            "DELETE timefix/$id" -> remove(user.timefixes) { it.id == id }
            "DELETE timewish/$id" -> remove(user.timewishes) { it.id == id }
            "DELETE watcher/$id" -> remove(user.watchers) { it.id == id }
            "DELETE holidays/$id" -> { admin(user); remove(holidays) { it.id == id } }
            else -> throw HttpError(404, "Unbekannter Pfad: $method $path")
        }
    }

    private fun login(request: LoginRequest): JsonElement {
        val account = accounts.firstOrNull { it.email.equals(request.email, ignoreCase = true) && it.password == request.password }
            ?: throw HttpError(401, "E-Mail oder Passwort ist falsch")
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return encode(LoginResponse(success = true, token = token, user = account.toUserDto()))
    }

    // ---- clock, worklog and the figures computed from it

    private fun Account.clock(action: String): ClockResponse {
        val state = effectiveWorklog().lastOrNull()?.action
        val working = state == "start work" || state == "stop pause"
        val refusal = when (action) {
            "start work" -> if (working || state == "start pause") "Bereits eingestempelt" else null
            "start pause", "stop work" -> if (state == "start pause") "Pause läuft" else if (!working) "Nicht eingestempelt" else null
            "stop pause" -> if (state != "start pause") "Keine Pause aktiv" else null
            else -> "Unbekannte Aktion: $action"
        }
        if (refusal != null) return ClockResponse(success = false, error = refusal)
        record(this, action, now())
        return ClockResponse(success = true)
    }

    // The recorded actions with each one's latest correction applied, in time order.
    private fun Account.effectiveWorklog(): List<Worklog> = worklog.map { entry ->
        timefixes.lastOrNull { it.worklogId == entry.id }
            ?.let { fix -> Worklog(entry.id, fix.newAction!!, at(LocalDate.parse(fix.newDate), LocalTime.parse(fix.newTime))) } ?: entry
    }.sortedBy { it.time }

    private fun Account.sessions(): List<Session> {
        val sessions = mutableListOf<Session>()
        var ids = mutableListOf<String>()
        var start: OffsetDateTime? = null
        var pause = 0L
        var pauseStart: OffsetDateTime? = null
        for (entry in effectiveWorklog()) {
            when (entry.action) {
                "start work" -> { ids = mutableListOf(entry.id); start = entry.time; pause = 0; pauseStart = null }
                "start pause" -> { ids += entry.id; pauseStart = entry.time }
                "stop pause" -> { ids += entry.id; pause += seconds(pauseStart ?: entry.time, entry.time); pauseStart = null }
                "stop work" -> {
                    ids += entry.id
                    pause += seconds(pauseStart ?: entry.time, entry.time)
                    start?.let { sessions += Session(ids, it, entry.time, pause, null) }
                    start = null
                }
            }
        }
        start?.let { sessions += Session(ids, it, null, pause, pauseStart) }
        return sessions
    }

    private fun Session.gross(): Long = seconds(start, end ?: now())
    private fun Session.net(): Long = gross() - pause - (pauseStart?.let { seconds(it, now()) } ?: 0)
    // Net seconds worked per day, computed once per request from the sessions.
    private fun Account.workedByDay(): Map<LocalDate, Long> =
        sessions().groupBy { it.start.toLocalDate() }.mapValues { (_, sessions) -> sessions.sumOf { it.net() } }

    private fun Account.deleteSession(id: String): JsonElement {
        val session = sessions().firstOrNull { it.ids.first() == id } ?: throw HttpError(404, "Eintrag nicht gefunden")
        worklog.removeAll { it.id in session.ids }
        timefixes.removeAll { it.worklogId in session.ids }
        return ok()
    }

    private fun Account.holidayOn(day: LocalDate): HolidayDto? =
        holidays.firstOrNull { it.date == day.toString() && (it.isFederal || stateName(stateId) in it.states) }

    private fun Account.vacationOn(day: LocalDate): VacationDto? = vacations.firstOrNull { day.within(it.startDate, it.endDate) }
    private fun Account.sickOn(day: LocalDate): Boolean = sick.any { day.within(it.startDate, it.endDate) }
    private fun Account.isWorkday(day: LocalDate): Boolean = day.dayOfWeek.value <= weekWorkdays

    // Hours due on a day: the profile's daily hours on workdays, less holiday hours, half of them
    // on a half vacation day, none on a full one or when sick.
    private fun Account.dueSeconds(day: LocalDate): Long {
        if (!isWorkday(day) || sickOn(day)) return 0
        val hours = dailyHours - (holidayOn(day)?.hours ?: 0.0)
        val vacation = vacationOn(day)
        val due = if (vacation == null) hours else if (vacation.type == HALF_DAY) hours - dailyHours / 2 else 0.0
        return (due.coerceAtLeast(0.0) * 3600).toLong()
    }

    private fun Account.stats(): TimeStatsDto {
        val today = today()
        val todays = sessions().filter { it.start.toLocalDate() == today }
        val worked = todays.sumOf { it.net() }
        val paused = todays.sumOf { it.gross() - it.net() }
        val due = dueSeconds(today)
        val requiredBreak = when { worked > 9 * 3600 -> 45L; worked > 6 * 3600 -> 30L; else -> 0L }
        val missingBreak = (requiredBreak - paused / 60).coerceAtLeast(0)
        val firstDay = minOf(effectiveWorklog().firstOrNull()?.time?.toLocalDate() ?: today, today)
        val workedByDay = workedByDay()
        val overtime = firstDay.datesUntil(today.plusDays(1)).toList().sumOf { (workedByDay[it] ?: 0) - dueSeconds(it) }
        val monday = today.with(DayOfWeek.MONDAY)
        return TimeStatsDto(
            currentlyWorked = hours(worked),
            open = hours((due - worked).coerceAtLeast(0)),
            missingBreakMinutes = missingBreak.toInt(),
            regularEnd = todays.firstOrNull()?.start?.plusSeconds(due + paused + missingBreak * 60)?.format(HH_MM),
            overtime = hours(worked - due),
            totalOvertime = hours(overtime),
            weekWorktime = hours(monday.datesUntil(today.plusDays(1)).toList().sumOf { workedByDay[it] ?: 0 }),
            nonWorkingHours = hours(paused),
        )
    }

    private fun Account.week(offset: Int): WeekOverviewDto {
        val today = today()
        val monday = today.with(DayOfWeek.MONDAY).plusWeeks(offset.toLong())
        val sessions = sessions()
        val days = (0L..6L).map { monday.plusDays(it) }.map { day ->
            val blocks = sessions.filter { it.start.toLocalDate() == day }
            val holiday = holidayOn(day)
            val vacation = vacationOn(day)
            WeekDayDto(
                name = day.dayOfWeek.german(),
                date = day.toString(),
                isToday = day == today,
                statusText = when {
                    holiday != null -> "Feiertag: ${holiday.description}"
                    sickOn(day) -> "Krank"
                    vacation != null -> if (vacation.type == HALF_DAY) "Urlaub (halber Tag)" else "Urlaub"
                    blocks.any { it.end == null } -> "Arbeit läuft"
                    blocks.isNotEmpty() -> "Gearbeitet"
                    isWorkday(day) -> "Kein Eintrag"
                    else -> "Frei"
                },
                totalWorkTime = blocks.takeIf { it.isNotEmpty() }?.let { hours(it.sumOf { block -> block.gross() }) },
                netWorkTime = blocks.takeIf { it.isNotEmpty() }?.let { hours(it.sumOf { block -> block.net() }) },
                workBlocks = blocks.map {
                    WorkBlockDto("${it.start.format(HH_MM)} - ${it.end?.format(HH_MM) ?: "läuft"}", hours(it.gross()), hours(it.net()))
                },
            )
        }
        val weekBlocks = sessions.filter { it.start.toLocalDate() in monday..monday.plusDays(6) }
        return WeekOverviewDto(monday.toString(), monday.plusDays(6).toString(), hours(weekBlocks.sumOf { it.net() }), hours(sessions.sumOf { it.net() }), days)
    }

    private fun Account.calendar(month: YearMonth): CalendarDto {
        val first = month.atDay(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val last = month.atEndOfMonth().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
        val worked = workedByDay()
        val weeks = first.datesUntil(last.plusDays(1)).toList().map { day ->
            CalendarDayDto(
                date = day.toString(),
                day = day.dayOfMonth,
                isCurrentMonth = YearMonth.from(day) == month,
                isToday = day == today(),
                holiday = holidayOn(day)?.description,
                sick = sickOn(day),
                vacation = vacationOn(day)?.let { if (it.type == HALF_DAY) "half" else "full" },
                workedHours = worked[day]?.takeIf { it > 0 }?.let { (it / 36.0).roundToInt() / 100.0 },
            )
        }.chunked(7)
        return CalendarDto(month.year, month.monthValue, weeks)
    }

    private fun Account.workdays(year: Int): WorkdaysDto {
        val days = LocalDate.of(year, 1, 1).datesUntil(LocalDate.of(year + 1, 1, 1)).toList()
        val worked = workedByDay()
        val workdays = days.filter { isWorkday(it) }
        val sickDays = workdays.count { sickOn(it) }
        val dueDays = workdays.count { holidayOn(it) == null }
        return WorkdaysDto(
            year = year,
            workdays = dueDays,
            holidays = workdays.size - dueDays,
            sickDays = sickDays.toDouble(),
            sickPercentage = if (dueDays == 0) 0 else sickDays * 100 / dueDays,
            vacationDays = workdays.sumOf { day -> vacationOn(day)?.let { if (it.type == HALF_DAY) 0.5 else 1.0 } ?: 0.0 },
            workedDays = days.count { (worked[it] ?: 0) > 0 },
        )
    }

    // ---- bookings, settings and administration

    private fun Account.vacation(request: VacationCreateRequest): VacationDto {
        val type = VACATION_TYPES.getOrNull(request.vacationType) ?: throw HttpError(400, "Unbekannter Urlaubsumfang")
        val start = LocalDate.parse(request.startDate)
        val end = LocalDate.parse(request.endDate ?: request.startDate)
        if (end < start) throw HttpError(400, "Das Ende liegt vor dem Beginn")
        if (type == HALF_DAY && end != start) throw HttpError(400, "Ein halber Urlaubstag umfasst genau einen Tag")
        return VacationDto(newId(), type, start.toString(), end.toString())
    }

    private fun sick(request: SickCreateRequest): SickEntryDto {
        val type = SICK_TYPES.firstOrNull { it.id == request.sickTypeId } ?: throw HttpError(400, "Unbekannter Krankheitstyp")
        if (LocalDate.parse(request.endDate) < LocalDate.parse(request.startDate)) throw HttpError(400, "Das Ende liegt vor dem Beginn")
        return SickEntryDto(newId(), type.name, request.startDate, request.endDate)
    }

    private fun Account.timefix(request: TimefixCreateRequest): TimefixDto {
        val entry = worklog.firstOrNull { it.id == request.worklogId } ?: throw HttpError(404, "Worklog-Eintrag nicht gefunden")
        if (request.newAction !in ACTIONS) throw HttpError(400, "Unbekannte Aktion: ${request.newAction}")
        val date = LocalDate.parse(request.newDate)
        val time = LocalTime.parse(request.newTime)
        return TimefixDto(newId(), entry.id, date.toString(), time.format(HH_MM), request.newAction,
            entry.time.toLocalDate().toString(), entry.time.format(HH_MM), entry.action)
    }

    private fun Account.profile() = ProfileDto(fullName, email, stateId, stateName(stateId), weekWorkdays, dailyHours, preferredTitleType)

    private fun Account.updateProfile(request: ProfileUpdateRequest) {
        if (request.fullName.isBlank()) throw HttpError(400, "Name ist erforderlich")
        if (request.stateId?.let { it !in STATES } == true) throw HttpError(400, "Unbekanntes Bundesland: ${request.stateId}")
        if (request.weekWorkdays !in 1..7) throw HttpError(400, "Arbeitstage pro Woche müssen zwischen 1 und 7 liegen")
        if (request.dailyHours !in 0.0..24.0) throw HttpError(400, "Stunden pro Tag müssen zwischen 0 und 24 liegen")
        fullName = request.fullName
        stateId = request.stateId
        weekWorkdays = request.weekWorkdays
        dailyHours = request.dailyHours
        preferredTitleType = request.preferredTitleType
    }

    private fun Account.changePassword(request: PasswordChangeRequest) {
        if (request.oldPassword != password) throw HttpError(400, "Das aktuelle Passwort ist falsch")
        if (request.newPassword.isBlank()) throw HttpError(400, "Das neue Passwort darf nicht leer sein")
        if (request.newPassword != request.confirmPassword) throw HttpError(400, "Die neuen Passwörter stimmen nicht überein")
        password = request.newPassword
    }

    private fun timewish(request: TimewishCreateRequest): TimewishDto {
        if (request.day !in 1..7) throw HttpError(400, "Unbekannter Wochentag: ${request.day}")
        val type = WISH_TYPES[request.wishtype] ?: throw HttpError(400, "Unbekannter Wunschtyp: ${request.wishtype}")
        LocalDate.parse(request.startDate)
        request.endDate?.let(LocalDate::parse)
        return TimewishDto(newId(), request.day, DayOfWeek.of(request.day).german(), request.wishtype, type, request.hours, request.startDate, request.endDate)
    }

    private fun holiday(request: HolidayCreateRequest): HolidayDto {
        LocalDate.parse(request.date)
        if (request.description.isBlank()) throw HttpError(400, "Beschreibung ist erforderlich")
        val states = request.stateIds.map { STATES[it] ?: throw HttpError(400, "Unbekanntes Bundesland: $it") }
        return HolidayDto(newId(), request.date, request.hours, request.description, states, isFederal = states.isEmpty())
    }

    private fun updateRole(id: String, request: RoleUpdateRequest): RoleUserDto {
        if (request.role !in 0..1) throw HttpError(400, "Unbekannte Rolle: ${request.role}")
        val account = accounts.firstOrNull { it.id.toString() == id } ?: throw HttpError(404, "Benutzer nicht gefunden")
        account.role = request.role
        return account.toRoleUserDto()
    }

    private fun stateName(id: String?): String? = id?.let { STATES[it] }

    private fun admin(user: Account) {
        if (user.role != 1) throw HttpError(403, "Nur für Administratoren")
    }

    private fun email(value: String): String = value.trim().takeIf { Regex("[^@\\s]+@[^@\\s]+").matches(it) }
        ?: throw HttpError(400, "Ungültige E-Mail-Adresse: $value")

    private fun <T> remove(list: MutableList<T>, match: (T) -> Boolean): JsonElement =
        if (list.removeAll(match)) ok() else throw HttpError(404, "Eintrag nicht gefunden")

    private fun Account.toUserDto() = UserDto(id, fullName, email, role)
    private fun Account.toRoleUserDto() = RoleUserDto(id.toString(), fullName, role, if (role == 1) "admin" else "user", stateName(stateId))

    private inline fun <reified T> encode(value: T): JsonElement = json.encodeToJsonElement(value)
    private fun ok(): JsonElement = JsonObject(emptyMap())
    private fun newId(): String = (nextId++).toString()
    private fun now(): OffsetDateTime = OffsetDateTime.now(clock).truncatedTo(ChronoUnit.SECONDS)
    private fun today(): LocalDate = now().toLocalDate()
    private fun at(date: LocalDate, time: LocalTime): OffsetDateTime = date.atTime(time).atZone(clock.zone).toOffsetDateTime()
    private fun seconds(from: OffsetDateTime, to: OffsetDateTime): Long = Duration.between(from, to).seconds
    private fun LocalDate.within(start: String?, end: String?): Boolean = toString() >= start.orEmpty() && toString() <= (end ?: start).orEmpty()
    private fun DayOfWeek.german(): String = listOf("Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag")[value - 1]
    private fun hours(seconds: Long): String = "${if (seconds < 0) "-" else ""}${abs(seconds) / 3600}:%02d".format(abs(seconds) % 3600 / 60)

    companion object {
        val ACTIONS = listOf("start work", "start pause", "stop pause", "stop work")
        const val HALF_DAY = "Halber Urlaubstag"
        val VACATION_TYPES = listOf("Urlaub", HALF_DAY)
        val SICK_TYPES = listOf(SickTypeDto("1", "Krankheit"), SickTypeDto("2", "Kind krank"), SickTypeDto("3", "Kur"))
        val WISH_TYPES = mapOf(1 to "Arbeitszeit", 2 to "Frei")
        val STATES = linkedMapOf(
            "BW" to "Baden-Württemberg", "BY" to "Bayern", "BE" to "Berlin", "BB" to "Brandenburg", "HB" to "Bremen",
            "HH" to "Hamburg", "HE" to "Hessen", "MV" to "Mecklenburg-Vorpommern", "NI" to "Niedersachsen",
            "NW" to "Nordrhein-Westfalen", "RP" to "Rheinland-Pfalz", "SL" to "Saarland", "SN" to "Sachsen",
            "ST" to "Sachsen-Anhalt", "SH" to "Schleswig-Holstein", "TH" to "Thüringen",
        )
        private val HH_MM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
