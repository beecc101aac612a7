// Stand-in for the app's backend: class search and details, booking, waitlist, reservation for payment, booking lists, cancellation with its fee, attendance, limits and ratings.
package backend

import com.google.gson.JsonObject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal fun registerClasses(r: Routes) {
    r.get("$API/class/search") { call, s ->
        val viewer = s.optionalMember(call)
        val q = call.query
        val subtopics = q["subtopicIds"]?.trim('[', ']')?.split(',')?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
        val lat = q["latitude"]?.toDoubleOrNull()
        val lng = q["longitude"]?.toDoubleOrNull()
        val distance = q["distance"]?.toDoubleOrNull()
        val minPrice = q["minPrice"]?.toDoubleOrNull()
        val maxPrice = q["maxPrice"]?.toDoubleOrNull()?.takeIf { it > 0 && it >= (minPrice ?: 0.0) }
        val from = q["fromDate"]?.toLongOrNull() ?: s.now()
        val size = maxOf(1, q["pageSize"]?.toIntOrNull() ?: 25)
        val page = maxOf(1, q["pageNumber"]?.toIntOrNull() ?: 1)
        val found = s.classes.filter { c ->
            val club = s.club(c.clubId)
            (q["brandCode"] == null || c.brandCode.equals(q["brandCode"], true)) &&
                (q["countryCode"] == null || c.countryCode.equals(q["countryCode"], true)) &&
                (q["clubId"] == null || c.clubId.toString() == q["clubId"]) &&
                (q["instructorId"] == null || c.instructorIds.any { it.toString() == q["instructorId"] }) &&
                (subtopics.isEmpty() || c.programId in subtopics) &&
                (minPrice == null || c.srp >= minPrice) && (maxPrice == null || c.srp <= maxPrice) &&
                c.start >= from &&
                (lat == null || lng == null || distance == null || club == null ||
                    km(lat, lng, club.dbl("latitude") ?: 0.0, club.dbl("longitude") ?: 0.0) <= distance)
        }.sortedBy { it.start }
        ok(jarr(found.drop((page - 1) * size).take(size).map { s.classJson(it, viewer) }))
    }

    r.get("$API/class/day") { call, s ->
        val m = s.member(call)
        val day = call.query["date"]?.toLongOrNull() ?: s.now()
        ok(jarr(page(call, memberClassBookings(s, m).filter { (b, _) -> b.active && b.startAt >= day && b.startAt < day + 86400 }
            .sortedBy { it.first.startAt }).map { (b, c) -> s.classJson(c, m, b) }))
    }

    r.get("$API/class/{id}") { call, s ->
        val c = s.classById(call.intParam("id")) ?: throw opFail(404, "class_not_found")
        ok(s.classJson(c, s.optionalMember(call)))
    }

    r.post("$API/class/book") { call, s ->
        val m = s.member(call)
        val c = classOf(call, s)
        checkCanBook(s, m, c)
        val included = s.included(c, m)
        if (c.hardbookable) {
            if (!included) throw opFail(400, if (c.srp > 0) "booking_errors_payment_required" else "booking_errors_not_included")
            checkPlace(s, m, c, included)
        }
        s.bookings.add(Booking(s.nextId(), m.int("id")!!, "class", c.id, "complete", s.now(), c.start, c.end, included, s.bookingCode()))
        ok(s.classJson(c, m))
    }

    r.post("$API/class/waitlist") { call, s ->
        val m = s.member(call)
        val c = classOf(call, s)
        if (!c.hardbookable || !s.included(c, m)) throw opFail(400, "waitlist_errors_not_eligible")
        if (s.penaltyActive(m)) throw opFail(400, "booking_errors_penalty")
        if (ownBooking(s, m, c) != null || s.activeWaitlist(c).any { it.memberId == m.int("id") }) throw opFail(400, "waitlist_errors_already_waitlisted")
        if (s.now() !in s.waitlistableFrom(c)..s.waitlistableTo(c)) throw opFail(400, "waitlist_errors_outside_window")
        if (s.remainingForMembers(c, m) > 0) throw opFail(400, "waitlist_errors_class_not_full")
        if (s.waitlistCount(c) >= c.waitlistMax) throw opFail(400, "waitlist_errors_full")
        s.waitlists.add(WaitlistEntry(s.nextId(), m.int("id")!!, c.id, s.now()))
        ok(s.classJson(c, m))
    }

    // Holds a place for the payment; the hold lasts pending_purchase_cancellation_time minutes.
    r.post("$API/class/reserve") { call, s ->
        val m = s.member(call)
        val c = classOf(call, s)
        if (!c.hardbookable || c.srp <= 0 || s.included(c, m)) throw opFail(400, "booking_errors_not_purchasable")
        checkCanBook(s, m, c)
        checkPlace(s, m, c, false)
        val minutes = s.settingInt("pending_purchase_cancellation_time", c, 35)
        val booking = Booking(s.nextId(), m.int("id")!!, "class", c.id, "pending", s.now(), c.start, c.end, false, s.bookingCode())
        booking.holdUntil = s.now() + minutes * 60L
        s.bookings.add(booking)
        ok(jobj("reservedFor" to minutes * 60_000L))
    }

    r.post("$API/class/unreserve") { call, s ->
        val m = s.member(call)
        val c = classOf(call, s)
        val pending = s.bookings.filter { it.type == "class" && it.itemId == c.id && it.memberId == m.int("id") && it.status == "pending" }
        pending.forEach { s.release(it) }
        ok(pending.isNotEmpty())
    }

    r.get("$API/booking/upcoming") { call, s ->
        val m = s.member(call)
        ok(jarr(page(call, memberClassBookings(s, m).filter { (b, _) -> b.active && b.endAt > s.now() }.sortedBy { it.first.startAt })
            .map { (b, c) -> s.classJson(c, m, b) }))
    }

    r.get("$API/booking/past") { call, s ->
        val m = s.member(call)
        ok(jarr(page(call, memberClassBookings(s, m).filter { (b, _) -> b.status == "complete" && b.endAt <= s.now() }
            .sortedByDescending { it.first.startAt }).map { (b, c) -> s.classJson(c, m, b) }))
    }

    r.get("$API/booking/cancelled") { call, s ->
        val m = s.member(call)
        ok(jarr(page(call, memberClassBookings(s, m).filter { (b, _) -> !b.active && !b.abandoned }.sortedByDescending { it.first.cancelledAt })
            .map { (b, c) -> s.classJson(c, m, b) }))
    }

    r.get("$API/waitlist/class") { call, s ->
        val m = s.member(call)
        val list = s.waitlists.filter { it.memberId == m.int("id") && it.active }.mapNotNull { s.classById(it.classId) }
            .filter { it.end > s.now() }.sortedBy { it.start }
        ok(jarr(page(call, list).map { s.classJson(it, m) }))
    }

    r.post("$API/waitlist/{id}/cancel") { call, s ->
        val m = s.member(call)
        val entry = s.waitlists.firstOrNull { it.id == call.intParam("id") && it.memberId == m.int("id") && it.active }
            ?: throw opFail(404, "waitlist_not_found")
        entry.active = false
        s.classById(entry.classId)?.let { c ->
            if (s.now() > c.start - s.settingInt("penalty_w_booking_cancel_time", c, 5) * 60L) s.addStrike(m, c, "LATE_CANCELLATION")
        }
        ok(true)
    }

    r.get("$API/booking/limits") { call, s ->
        val m = s.member(call)
        val country = m.str("country_code")
        val limit = s.setting("booking_limit", m.str("brand_code"), country, null)?.toIntOrNull() ?: -1
        if (limit < 0) return@get ok(jarr(emptyList<Any>()))
        val days = (0..7).map { s.dayOf(s.now() + it * 86400L, country) }.distinct()
        ok(jarr(days.map { day ->
            val used = memberClassBookings(s, m).count { (b, c) -> b.active && c.hardbookable && s.dayOf(b.startAt, country) == day }
            jobj("date" to day, "limit" to limit, "left" to maxOf(0, limit - used))
        }))
    }

    r.get("$API/booking/summary") { call, s ->
        val m = s.member(call)
        val list = memberClassBookings(s, m).filter { it.first.active }
        val club = list.groupingBy { it.second.clubId }.eachCount().maxByOrNull { it.value }?.key
            ?: m.obj("membership")?.int("club_id") ?: m.int("club_id")
        val instructor = list.flatMap { it.second.instructorIds }.groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
        ok(jobj("club_id" to club, "instructor_id" to instructor))
    }

    r.get("$API/booking/{id}/cancel/fee") { call, s ->
        val m = s.member(call)
        val b = ownedBooking(call, s, m)
        val (fee, deadline) = s.cancellationTerms(b)
        val date = utc("yyyy-MM-dd HH:mm:ss", deadline)
        ok(when {
            b.paid != null -> jobj("fee" to fee, "date" to date)
            b.included -> jobj("no_show" to (s.now() > deadline), "no_show_date" to date)
            else -> JsonObject()
        })
    }

    r.post("$API/booking/{id}/cancel") { call, s ->
        val m = s.member(call)
        val b = ownedBooking(call, s, m)
        if (!b.active || b.attendedAt != null || b.startAt <= s.now()) throw opFail(400, "booking_errors_cannot_cancel")
        val (fee, deadline) = s.cancellationTerms(b)
        b.status = "cancelled"
        b.cancelledAt = s.now()
        s.sessions.entries.removeIf { it.value.bookingId == b.id }
        b.paid?.let { paid ->
            val rate = s.taxRate(if (b.type == "class") s.classById(b.itemId)?.countryCode else
                s.dailyPasses.firstOrNull { it.int("id") == b.itemId }?.str("country_code"))
            b.refund = Refund(round2(paid / (1 + rate)), round2(paid - paid / (1 + rate)), paid, round2(paid - fee), fee, s.now())
        }
        if (b.type == "class") s.classById(b.itemId)?.let { c ->
            if (b.included && s.now() > deadline) s.addStrike(m, c, "LATE_CANCELLATION")
            s.promoteWaitlist(c)
        }
        ok(true)
    }

    r.post("$API/booking/{id}/attend") { call, s ->
        val m = s.member(call)
        val b = ownedBooking(call, s, m)
        val (from, to) = s.attendWindow(b)
        if (b.status != "complete" || b.attendedAt != null || s.now() !in from..to) throw opFail(400, "booking_errors_not_attendable")
        b.attendedAt = s.now()
        val clubId = if (b.type == "class") s.classById(b.itemId)?.clubId else s.dailyPasses.firstOrNull { it.int("id") == b.itemId }?.int("club_id")
        s.visits.add(jobj("member_id" to m.int("id"), "club_id" to clubId, "in" to s.now(), "out" to s.now() + 3600))
        ok(true)
    }

    // The rating is a RatingModel: instructor_id (one of the class's, not rated yet), booking_id, type (heart, like, ignored).
    r.post("$API/booking/{id}/rate") { call, s ->
        val m = s.member(call)
        val b = ownedBooking(call, s, m)
        val c = s.classById(b.itemId)
        if (b.type != "class" || c == null || b.attendedAt == null) throw opFail(400, "rating_errors_not_rateable")
        val rated = b.ratings.mapNotNull { it.int("instructor_id") }
        val instructor = c.instructorIds.firstOrNull { it == call.json.int("instructor_id") && it !in rated } ?: throw opFail(400, "rating_errors_already_rated")
        b.ratings.add(jobj("instructor_id" to instructor, "booking_id" to call.json.int("booking_id"), "type" to call.json.str("type")))
        ok(null)
    }
}

private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
}

internal fun <T> page(call: Call, list: List<T>): List<T> {
    val page = maxOf(1, call.query["page"]?.toIntOrNull() ?: 1)
    val size = maxOf(1, call.query["pageSize"]?.toIntOrNull() ?: 25)
    return list.drop((page - 1) * size).take(size)
}

private fun classOf(call: Call, s: BackendState): ClassDef =
    s.classById(call.json.int("class_id") ?: -1) ?: throw opFail(404, "class_not_found")

private fun memberClassBookings(s: BackendState, m: JsonObject): List<Pair<Booking, ClassDef>> =
    s.bookings.filter { it.type == "class" && it.memberId == m.int("id") }.mapNotNull { b -> s.classById(b.itemId)?.let { b to it } }

private fun ownBooking(s: BackendState, m: JsonObject, c: ClassDef): Booking? =
    s.bookings.lastOrNull { it.type == "class" && it.itemId == c.id && it.memberId == m.int("id") && it.active }

internal fun ownedBooking(call: Call, s: BackendState, m: JsonObject): Booking =
    s.bookings.firstOrNull { it.id == call.intParam("id") && it.memberId == m.int("id") } ?: throw opFail(404, "booking_not_found")

private fun checkCanBook(s: BackendState, m: JsonObject, c: ClassDef) {
    if (m.obj("membership")?.bool("blocked") == true) throw opFail(400, "booking_errors_membership_blocked")
    if (s.penaltyActive(m)) throw opFail(400, "booking_errors_penalty")
    if (ownBooking(s, m, c) != null) throw opFail(400, "booking_errors_already_booked")
    if (s.now() !in s.bookableFrom(c)..s.bookableTo(c)) throw opFail(400, "booking_errors_outside_window")
    if (c.hardbookable) {
        val limit = s.setting("booking_limit", m.str("brand_code"), m.str("country_code"), null)?.toIntOrNull() ?: -1
        val day = s.dayOf(c.start, c.countryCode)
        if (limit >= 0 && memberClassBookings(s, m).count { (b, x) -> b.active && x.hardbookable && s.dayOf(b.startAt, c.countryCode) == day } >= limit) {
            throw opFail(400, "booking_errors_limit_reached")
        }
    }
}

private fun checkPlace(s: BackendState, m: JsonObject, c: ClassDef, included: Boolean) {
    val left = if (included) s.remainingForMembers(c, m) else s.remainingForNonMembers(c, m)
    if (left > 0) return
    if (s.counts(c, m).pendingOthers > 0) throw opFail(400, "booking_errors_fully_reserved")
    throw opFail(400, "booking_errors_fully_booked")
}
