// Stand-in for the app's backend: the in-memory state loaded from seed.json and the rules shared by its endpoints (tokens, settings, classes, bookings, penalties).
package backend

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import java.util.Base64

/** A class; othersBooked places are taken by people outside the seed's members, othersNonMembers of them by non-members. */
internal class ClassDef(
    val id: Int, val classId: Int, val name: String, val brandCode: String, val countryCode: String, val clubId: Int,
    val room: String?, val instructorIds: List<Int>, val programId: Int, val start: Long, val end: Long,
    val hardbookable: Boolean, val memberIncluded: Boolean, val srp: Double, val capacityTotal: Int,
    val capacityNonMembers: Int, val waitlistMax: Int, val othersBooked: Int, val othersNonMembers: Int,
    val othersWaitlisted: Int, val note: String?
)

internal class Refund(val base: Double, val tax: Double, val total: Double, val refunded: Double, val fee: Double, val at: Long)

internal class Booking(
    val id: Int, val memberId: Int, val type: String, val itemId: Int, var status: String, val createdAt: Long,
    var startAt: Long, var endAt: Long, var included: Boolean, val code: String
) {
    var paid: Double? = null
    var reference: String? = null
    var cardType: String? = null
    var ccDigits: String? = null
    var attendedAt: Long? = null
    var cancelledAt: Long? = null
    var holdUntil: Long? = null
    var refund: Refund? = null
    /** A reservation that was released unpaid: it never became a booking the member sees. */
    var abandoned = false
    val ratings = mutableListOf<JsonObject>()
    val active: Boolean get() = status != "cancelled"
}

internal class WaitlistEntry(val id: Int, val memberId: Int, val classId: Int, val createdAt: Long) {
    var active = true
}

internal class Token(val value: String, val memberId: Int?, val clientId: String, val expires: Long, val family: String)

internal class Mail(val to: String, val kind: String, val token: String, val link: String) {
    fun toMap() = mapOf("to" to to, "kind" to kind, "token" to token, "link" to link)
}

internal class CheckoutSession(
    val memberId: Int, val bookingId: Int, val base: Double, val discount: Double, val total: Double,
    val promo: String?, val billingAddressId: Int
)

internal class BackendState(private val seed: JsonObject, var baseUrl: String) {
    private val random = SecureRandom()
    private val signingKey = ByteArray(32).also { random.nextBytes(it) }
    private var lastId = 10_000

    /** Seed times are relative to this instant: the start of the current minute, so a class due "in an hour" stays ahead for the whole test. */
    val base: Long = System.currentTimeMillis() / 1000 / 60 * 60

    fun now(): Long = System.currentTimeMillis() / 1000

    fun nextId(): Int = ++lastId

    fun randomToken(bytes: Int = 24): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { random.nextBytes(it) })

    var maintenanceMode: String = seed.str("maintenance_mode") ?: "off"
    val termsVersion: Int = seed.int("terms_version") ?: 1
    val clients: JsonObject = seed.obj("clients") ?: JsonObject()
    val tokenLifetime: Long = seed.long("token_lifetime_seconds") ?: 3600L
    val refreshLifetime: Long = (seed.long("refresh_token_lifetime_days") ?: 30L) * 86400L
    val rules: JsonObject = seed.obj("rules") ?: JsonObject()

    val brands: List<JsonObject> = seed.arr("brands").deepCopy().objects()
    val countries: List<JsonObject> = seed.arr("countries").deepCopy().objects()
    val countryRules: JsonObject = seed.obj("country_rules")?.deepCopy() ?: JsonObject()
    val settings: List<JsonObject> = seed.arr("settings").deepCopy().objects()
    val clubs: List<JsonObject> = seed.arr("clubs").deepCopy().objects()
    val instructors: List<JsonObject> = seed.arr("instructors").deepCopy().objects()
    val topics: List<JsonObject> = seed.arr("topics").deepCopy().objects()
    val topicGroups: List<JsonObject> = seed.arr("topic_groups").deepCopy().objects()
    val members: MutableList<JsonObject> = seed.arr("members").deepCopy().objects().toMutableList()
    val facebookTokens: JsonObject = seed.obj("facebook_tokens") ?: JsonObject()
    val dailyPasses: List<JsonObject> = seed.arr("daily_passes").deepCopy().objects()
    val promoCodes: List<JsonObject> = seed.arr("promo_codes").deepCopy().objects()
    val tiers: List<JsonObject> = seed.arr("tiers").deepCopy().objects()
    val achievements: List<JsonObject> = seed.arr("achievements").deepCopy().objects()
    val updatePolicies: MutableList<JsonObject> = seed.arr("update_policies").deepCopy().objects().toMutableList()

    val classes: List<ClassDef> = seed.arr("classes").objects().map { c ->
        val start = base + ((c.dbl("starts_in_hours") ?: 0.0) * 3600).toLong()
        ClassDef(
            c.int("id")!!, c.int("classId") ?: c.int("id")!!, c.str("name") ?: "", c.str("brandCode") ?: "",
            c.str("countryCode") ?: "", c.int("clubId") ?: 0, c.str("room"), c.arr("instructorIds").ints(),
            c.int("programId") ?: 0, start, start + (c.long("duration_minutes") ?: 60L) * 60,
            c.bool("hardbookable") ?: true, c.bool("included_for_members") ?: true, c.dbl("srp") ?: 0.0,
            c.int("capacityTotal") ?: 0, c.int("capacityNonMembers") ?: 0, c.int("waitlist_max") ?: 0,
            c.int("booked_by_others") ?: 0, c.int("non_members_booked_by_others") ?: 0,
            c.int("waitlisted_by_others") ?: 0, c.str("note")
        )
    }

    val bookings = mutableListOf<Booking>()
    val waitlists = mutableListOf<WaitlistEntry>()
    val challenges: List<JsonObject> = seed.arr("challenges").deepCopy().objects()
    val visits = mutableListOf<JsonObject>()
    val accessTokens = mutableMapOf<String, Token>()
    val refreshTokens = mutableMapOf<String, Token>()
    val membershipChoices = mutableMapOf<String, Pair<List<Int>, Long>>()
    val outbox = mutableListOf<Mail>()
    val sessions = mutableMapOf<Int, CheckoutSession>()
    val feedback = mutableListOf<JsonObject>()
    val contactRequests = mutableListOf<JsonObject>()
    val shake = ShakeData(seed.obj("shake") ?: JsonObject())

    init {
        seed.arr("bookings").objects().forEach { b ->
            val type = b.str("type") ?: "class"
            val itemId = b.int("item_id")!!
            val cls = if (type == "class") classById(itemId) else null
            val start = cls?.start ?: (base + ((b.dbl("use_in_hours") ?: 0.0) * 3600).toLong())
            val end = cls?.end ?: (start + 86400)
            val member = member(b.int("member_id")!!)!!
            val booking = Booking(
                b.int("id")!!, member.int("id")!!, type, itemId, b.str("status") ?: "complete",
                start - 86400 * 3, start, end, cls != null && included(cls, member), bookingCode()
            )
            b.dbl("paid")?.let { booking.paid = it; booking.reference = "PSP" + booking.id; booking.cardType = b.str("card_type") ?: "visa"; booking.ccDigits = b.str("cc_digits") ?: "1111" }
            if (b.bool("attended") == true) booking.attendedAt = start + 300
            if (booking.status == "cancelled") booking.cancelledAt = start - 86400
            bookings.add(booking)
            lastId = maxOf(lastId, booking.id)
        }
        seed.arr("waitlists").objects().forEach { w ->
            waitlists.add(WaitlistEntry(w.int("id")!!, w.int("member_id")!!, w.int("class_id")!!, base - 3600))
        }
        seed.arr("visits").objects().forEach { v ->
            val at = base - ((v.dbl("hours_ago") ?: 0.0) * 3600).toLong()
            visits.add(jobj("member_id" to v.int("member_id"), "club_id" to v.int("club_id"), "in" to at,
                "out" to at + (v.long("duration_minutes") ?: 60L) * 60))
        }
        members.forEach { m ->
            m.obj("penalty_period")?.let { p ->
                p.addProperty("start_at", base + ((p.dbl("started_days_ago")?.unaryMinus() ?: 0.0) * 86400).toLong())
                p.addProperty("end_at", base + ((p.dbl("ends_in_days") ?: 0.0) * 86400).toLong())
            }
            m.arr("strikes").objects().forEach { s ->
                s.addProperty("at", base - ((s.dbl("days_ago") ?: 0.0) * 86400).toLong())
                classById(s.int("class_id") ?: -1)?.let { c -> s.addProperty("timeStart", c.start); s.addProperty("timeEnd", c.end) }
            }
            if (m.str("account_deletion_state") == "account_deletion_requested") {
                m.addProperty("deletion_requested_at", base - ((m.dbl("deletion_requested_days_ago") ?: 0.0) * 86400).toLong())
            }
        }
    }

    // ---- time-driven changes ----

    /** Releases reservations whose hold ran out and completes deletions whose grace ran out. */
    fun tick() {
        val now = now()
        bookings.filter { it.status == "pending" && (it.holdUntil ?: Long.MAX_VALUE) < now }.forEach { release(it) }
        members.filter { it.str("account_deletion_state") == "account_deletion_requested" }.forEach { m ->
            val grace = (setting("delete_account_grace_duration", m.str("brand_code"), m.str("country_code"), null)?.toLongOrNull() ?: 30L) * 86400
            if ((m.long("deletion_requested_at") ?: now) + grace < now) m.addProperty("account_deletion_state", "account_deletion_completed")
        }
    }

    fun release(booking: Booking) {
        booking.abandoned = booking.status == "pending"
        booking.status = "cancelled"
        booking.cancelledAt = now()
        sessions.entries.removeIf { it.value.bookingId == booking.id }
        if (booking.type == "class") classById(booking.itemId)?.let { promoteWaitlist(it) }
    }

    fun maintenanceFor(call: Call): Reply? {
        if (!call.path.startsWith(API) || call.path == "$API/status/maintenance") return null
        val header = mapOf(MAINTENANCE_HEADER to maintenanceMode)
        return when {
            maintenanceMode == "full" -> Reply.json(503, opErrorBody("maintenance_mode"), header)
            maintenanceMode == "lite" && call.method == "POST" && call.path.startsWith("$API/checkout/") ->
                Reply.json(503, opErrorBody("maintenance_mode"), header)
            else -> null
        }
    }

    fun setUpdatePolicy(build: Int, version: String, policy: String) {
        updatePolicies.removeIf { it.int("build") == build && it.str("platform") == "android" }
        updatePolicies.add(jobj("id" to nextId(), "platform" to "android", "brandCode" to (brands.firstOrNull()?.str("code") ?: ""),
            "version" to version, "build" to build, "policy" to policy))
    }

    // ---- tokens ----

    /** A refresh rotates within its family; revoking any refresh token ends the whole family. */
    fun issueTokens(memberId: Int?, clientId: String, scope: String, withRefresh: Boolean, family: String = randomToken(8)): JsonObject {
        val now = now()
        val refresh = if (withRefresh) randomToken(32) else null
        val claims = jobj("iss" to baseUrl, "sub" to (memberId?.toString() ?: clientId), "client_id" to clientId,
            "iat" to now, "auth_time" to now, "exp" to now + tokenLifetime, "jti" to randomToken(8), "scope" to scope)
        val access = jwt(claims)
        accessTokens[access] = Token(access, memberId, clientId, now + tokenLifetime, family)
        if (refresh != null) refreshTokens[refresh] = Token(refresh, memberId, clientId, now + refreshLifetime, family)
        return jobj("access_token" to access, "expires_in" to tokenLifetime, "token_type" to "Bearer",
            "refresh_token" to refresh, "scope" to scope)
    }

    private fun jwt(claims: JsonObject): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val head = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = enc.encodeToString(GSON.toJson(claims).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(signingKey, "HmacSHA256")) }
        return "$head.$body." + enc.encodeToString(mac.doFinal("$head.$body".toByteArray()))
    }

    fun revokeRefresh(refresh: String) {
        val family = refreshTokens[refresh]?.family ?: return
        refreshTokens.values.removeIf { it.family == family }
        accessTokens.values.removeIf { it.family == family }
    }

    private fun validToken(call: Call): Token? {
        val token = accessTokens[call.bearer ?: return null] ?: return null
        if (token.expires < now()) {
            accessTokens.remove(token.value)
            return null
        }
        return token
    }

    /** The signed-in member, or a 401. */
    fun member(call: Call): JsonObject {
        val token = validToken(call) ?: throw opFail(401, "unauthenticated")
        val member = member(token.memberId ?: throw opFail(401, "unauthenticated")) ?: throw opFail(401, "unauthenticated")
        return member
    }

    fun optionalMember(call: Call): JsonObject? = validToken(call)?.memberId?.let { member(it) }

    /** A client_credentials token of the service client, or a 401. */
    fun requireServiceToken(call: Call) {
        val token = validToken(call)
        if (token == null || token.memberId != null) throw idpFail(401, "UNAUTHORIZED")
    }

    // ---- lookups ----

    fun member(id: Int): JsonObject? = members.firstOrNull { it.int("id") == id }
    fun club(id: Int?): JsonObject? = clubs.firstOrNull { it.int("id") == id }
    fun instructor(id: Int?): JsonObject? = instructors.firstOrNull { it.int("id") == id }
    fun classById(id: Int): ClassDef? = classes.firstOrNull { it.id == id }
    fun subTopic(id: Int): JsonObject? = topics.flatMap { it.arr("subTopics").objects() }.firstOrNull { it.int("id") == id }
    fun topicOfSubTopic(id: Int): JsonObject? = topics.firstOrNull { t -> t.arr("subTopics").objects().any { it.int("id") == id } }
    fun zone(countryCode: String?): ZoneId = ZoneId.of(setting("country_timezone", null, countryCode, null) ?: "UTC")

    fun bookingCode(): String = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")

    /** The most specific setting: club, then country, then brand, then the global one. */
    fun setting(name: String, brand: String?, country: String?, clubId: Int?): String? = settings
        .filter { it.str("name") == name }
        .filter { s -> s.str("club_id").let { it == null || it == clubId?.toString() } }
        .filter { s -> s.str("country_code").let { it == null || it.equals(country, true) } }
        .filter { s -> s.str("brand_code").let { it == null || it.equals(brand, true) } }
        .maxByOrNull { s -> (if (s.str("club_id") != null) 4 else 0) + (if (s.str("country_code") != null) 2 else 0) + (if (s.str("brand_code") != null) 1 else 0) }
        ?.str("value")

    fun settingInt(name: String, c: ClassDef, default: Int): Int = setting(name, c.brandCode, c.countryCode, c.clubId)?.toIntOrNull() ?: default

    fun taxRate(countryCode: String?): Double = countryRules.obj(countryCode?.lowercase() ?: "")?.dbl("tax_rate") ?: 0.0

    // ---- members ----

    private val userKeys = listOf(
        "id", "country_code", "last_name", "first_name", "club_id", "phone", "date_of_birth", "emergency_contact",
        "emergency_phone", "email", "delete_account_cancelled", "passport_number", "tax_number", "scpwd_number",
        "measurement_unit", "uid", "avatar", "facebook", "firebase", "preferences", "membership", "verified",
        "account_deletion_state"
    )

    /** UserModel as the app reads it: the public fields, the computed penalty. */
    fun userJson(m: JsonObject): JsonObject {
        val out = JsonObject()
        userKeys.forEach { k -> m.get(k)?.let { out.add(k, it.deepCopy()) } }
        if (!out.has("verified")) out.addProperty("verified", m.bool("verified") ?: false)
        out.add("penalty", penaltyJson(m))
        return out
    }

    fun isMemberActive(m: JsonObject?): Boolean {
        val ms = m?.obj("membership") ?: return false
        return ms.bool("active") == true && ms.bool("blocked") != true
    }

    fun included(c: ClassDef, m: JsonObject?): Boolean =
        c.memberIncluded && isMemberActive(m) && m!!.obj("membership")?.str("country_code").equals(c.countryCode, true)

    fun penaltyActive(m: JsonObject): Boolean {
        val p = m.obj("penalty_period") ?: return false
        return (p.long("end_at") ?: 0) > now()
    }

    private fun windowStrikes(m: JsonObject): List<JsonObject> {
        val days = setting("penalty_rolling_days", m.str("brand_code"), m.str("country_code"), null)?.toLongOrNull() ?: 30L
        val since = maxOf(now() - days * 86400, m.obj("penalty_period")?.long("end_at") ?: 0L)
        return m.arr("strikes").objects().filter { (it.long("at") ?: 0) >= since }
    }

    fun penaltyJson(m: JsonObject): JsonObject {
        val p = m.obj("penalty_period")
        val active = penaltyActive(m)
        val strikes = if (active) m.arr("strikes").objects().filter { (it.long("at") ?: 0) <= (p?.long("start_at") ?: 0) } else windowStrikes(m)
        return jobj(
            "start_at" to if (active) p?.long("start_at") else null,
            "end_at" to if (active) p?.long("end_at") else null,
            "active" to active,
            "unattended" to windowStrikes(m).size.let { if (active) strikes.size else it },
            "timezone" to zone(m.str("country_code")).id,
            "classes" to jarr(strikes.map { s ->
                jobj("id" to s.long("class_id"), "name" to s.str("name"), "brandCode" to s.str("brandCode"),
                    "clubId" to s.int("clubId"), "timeStart" to s.long("timeStart"), "timeEnd" to s.long("timeEnd"),
                    "strikeType" to s.str("strikeType"))
            })
        )
    }

    /** Records a late cancellation or no-show; the spree size within the rolling days starts a penalty. */
    fun addStrike(m: JsonObject, c: ClassDef, type: String) {
        m.arr("strikes").add(jobj("class_id" to c.id, "name" to c.name, "brandCode" to c.brandCode, "clubId" to c.clubId,
            "timeStart" to c.start, "timeEnd" to c.end, "strikeType" to type, "at" to now()))
        val spree = setting("penalty_spree_size", m.str("brand_code"), m.str("country_code"), null)?.toIntOrNull() ?: 3
        if (!penaltyActive(m) && windowStrikes(m).size >= spree) {
            val days = setting("penalty_duration", m.str("brand_code"), m.str("country_code"), null)?.toLongOrNull() ?: 7L
            m.add("penalty_period", jobj("start_at" to now(), "end_at" to now() + days * 86400))
        }
    }

    // ---- classes ----

    fun classBookings(c: ClassDef): List<Booking> = bookings.filter { it.type == "class" && it.itemId == c.id && it.active }

    fun activeWaitlist(c: ClassDef): List<WaitlistEntry> = waitlists.filter { it.classId == c.id && it.active }.sortedBy { it.createdAt }

    class Counts(val membersBooked: Int, val nonMembersBooked: Int, val pendingOthers: Int) {
        val total get() = membersBooked + nonMembersBooked
    }

    fun counts(c: ClassDef, viewer: JsonObject?): Counts {
        val list = if (c.hardbookable) classBookings(c) else emptyList()
        return Counts(
            c.othersBooked - c.othersNonMembers + list.count { it.included },
            c.othersNonMembers + list.count { !it.included },
            list.count { it.status == "pending" && it.memberId != viewer?.int("id") }
        )
    }

    fun remainingForMembers(c: ClassDef, viewer: JsonObject? = null): Int = maxOf(0, c.capacityTotal - counts(c, viewer).total)

    fun remainingForNonMembers(c: ClassDef, viewer: JsonObject? = null): Int =
        maxOf(0, minOf(c.capacityNonMembers - counts(c, viewer).nonMembersBooked, remainingForMembers(c, viewer)))

    fun waitlistCount(c: ClassDef): Int = c.othersWaitlisted + activeWaitlist(c).size

    fun bookableFrom(c: ClassDef) = c.start - settingInt("rolling_hours_booking_duration", c, 2760) * 60L
    fun bookableTo(c: ClassDef) = c.start - settingInt("book_end_time", c, 20) * 60L
    fun waitlistableFrom(c: ClassDef) = c.start - settingInt("rolling_hours_waitlist_duration", c, 2760) * 60L
    fun waitlistableTo(c: ClassDef) = c.start - settingInt("waitlist_end_time", c, 60) * 60L

    fun quote(price: Double, countryCode: String, discount: Double = 0.0): JsonObject {
        val rate = taxRate(countryCode)
        val total = round2(maxOf(0.0, price - discount))
        val tax = round2(total - total / (1 + rate))
        return jobj("tax_exempt" to (rate == 0.0), "tax_rate" to rate, "subtotal_amount" to price,
            "subtotal_amount_without_tax" to round2(price / (1 + rate)), "tax_amount" to tax, "tax_amount_compensation" to 0.0,
            "tax_exemption" to 0.0, "discount_amount" to discount, "scpwd_discount_amount" to 0.0, "total_amount" to total,
            "total_amount_without_tax" to round2(total - tax))
    }

    /** ClassModel for [viewer], with [booking] (default: the viewer's active booking) and the viewer's waitlist place. */
    fun classJson(c: ClassDef, viewer: JsonObject?, booking: Booking? = null): JsonObject {
        val viewerId = viewer?.int("id")
        val b = booking ?: bookings.lastOrNull { it.type == "class" && it.itemId == c.id && it.memberId == viewerId && it.active }
        val counts = counts(c, viewer)
        val included = included(c, viewer)
        val remaining = remainingForMembers(c, viewer)
        val queue = activeWaitlist(c)
        val mine = queue.indexOfFirst { it.memberId == viewerId }
        val club = club(c.clubId)
        return jobj(
            "id" to c.id, "classId" to c.classId, "name" to c.name, "brandCode" to c.brandCode, "countryCode" to c.countryCode,
            "club" to jobj("id" to c.clubId, "name" to club?.str("name"), "brandCode" to club?.str("brandCode"),
                "countryCode" to club?.str("countryCode"), "timezone" to club?.str("timezone"), "room" to c.room),
            "instructors" to jarr(c.instructorIds.mapNotNull { instructor(it) }),
            "timeStart" to c.start, "timeEnd" to c.end,
            "bookableFrom" to bookableFrom(c), "bookableTo" to bookableTo(c),
            "waitlistableFrom" to waitlistableFrom(c), "waitlistableTo" to waitlistableTo(c),
            "srp" to c.srp,
            "quote" to if (c.srp > 0 && !included) quote(c.srp, c.countryCode) else null,
            "program" to subTopicJson(c.programId, viewer),
            "hardbookable" to c.hardbookable,
            "waitlistCapacity" to maxOf(0, c.waitlistMax - waitlistCount(c)),
            "waitlistCount" to waitlistCount(c),
            "includedInMembership" to included,
            "isFullyReserved" to (remaining == 0 && counts.pendingOthers > 0),
            "note" to c.note,
            "booking" to b?.let { bookingJson(it) },
            "bookingTentative" to if (mine >= 0) jobj("id" to queue[mine].id, "position" to c.othersWaitlisted + mine + 1) else null,
            "capacityTotal" to c.capacityTotal, "capacityNonMembers" to c.capacityNonMembers,
            "capacityTotalRemaining" to remaining, "capacityNonMembersRemaining" to remainingForNonMembers(c, viewer),
            "capacityTotalBooked" to counts.total, "capacityMembersBooked" to counts.membersBooked,
            "capacityNonMembersBooked" to counts.nonMembersBooked
        )
    }

    fun subTopicJson(id: Int, viewer: JsonObject?): JsonObject? = subTopic(id)?.deepCopy()?.apply {
        addProperty("favorite", viewer?.arr("favorite_subtopics")?.ints()?.contains(id) == true)
    }

    fun attendWindow(b: Booking): Pair<Long, Long> = if (b.type == "class")
        Pair(b.startAt - (rules.long("attend_minutes_before_start") ?: 60L) * 60, b.startAt + (rules.long("attend_minutes_after_start") ?: 30L) * 60)
    else Pair(b.startAt, b.endAt)

    fun isNoShow(b: Booking): Boolean = b.status == "complete" && b.attendedAt == null && attendWindow(b).second < now() &&
        (b.type != "class" || classById(b.itemId)?.hardbookable == true)

    /** BookingModel. */
    fun bookingJson(b: Booking): JsonObject {
        val (from, to) = attendWindow(b)
        val now = now()
        val purchase = b.paid?.let {
            jobj("purchase" to jobj("reference" to b.reference, "total_amount" to it,
                "payment" to jobj("status" to null, "type" to b.cardType, "cc_digits" to b.ccDigits)),
                "refund_items" to jarr(listOfNotNull(b.refund?.let { r ->
                    jobj("base_amount" to r.base, "tax_amount" to r.tax, "total_amount" to r.total, "refund_amount" to r.refunded,
                        "adjustment_amount" to r.fee, "created_at" to utc("yyyy-MM-dd HH:mm:ss.SSSSSS", r.at),
                        "refund" to jobj("payment" to jobj("status" to "Success", "type" to b.cardType, "cc_digits" to b.ccDigits)))
                })))
        }
        return jobj(
            "id" to b.id, "code" to b.code, "status" to b.status, "is_cancel" to (b.status == "cancelled"),
            "attendance" to (b.attendedAt != null),
            "attendable" to (b.status == "complete" && b.attendedAt == null && now in from..to),
            "attendable_from" to from, "attendable_to" to to, "attended_at" to b.attendedAt,
            "created_at" to utc("yyyy-MM-dd HH:mm:ss.SSS", b.createdAt), "canceled_at" to b.cancelledAt,
            "start_at" to b.startAt, "end_at" to b.endAt, "no_show" to isNoShow(b),
            "position" to null, "purchase_item" to purchase, "ratings" to jarr(b.ratings)
        )
    }

    /** Books the first waitlisted member into a freed place of an included class. */
    fun promoteWaitlist(c: ClassDef) {
        while (remainingForMembers(c) > 0 && c.start > now()) {
            val next = activeWaitlist(c).firstOrNull() ?: return
            next.active = false
            val m = member(next.memberId) ?: continue
            bookings.add(Booking(nextId(), next.memberId, "class", c.id, "complete", now(), c.start, c.end, included(c, m), bookingCode()))
        }
    }

    /** The fee and the free-cancellation deadline of a booking. */
    fun cancellationTerms(b: Booking): Pair<Double, Long> {
        val c = if (b.type == "class") classById(b.itemId) else null
        val minutes = c?.let { settingInt("penalty_booking_cancel_time", it, 120) } ?: 120
        val deadline = b.startAt - minutes * 60L
        val clubId = c?.clubId ?: dailyPasses.firstOrNull { it.int("id") == b.itemId }?.int("club_id")
        val club = club(clubId)
        val percent = setting("late_cancellation_fee_percent", club?.str("brandCode"), club?.str("countryCode"), clubId)?.toDoubleOrNull() ?: 0.0
        val fee = if (b.paid != null && now() > deadline) round2((b.paid ?: 0.0) * percent / 100.0) else 0.0
        return Pair(fee, deadline)
    }

    fun dayOf(epochSeconds: Long, countryCode: String?): String =
        Instant.ofEpochSecond(epochSeconds).atZone(zone(countryCode)).toLocalDate().toString()
}
