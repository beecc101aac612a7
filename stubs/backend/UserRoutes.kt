// Stand-in for the app's backend: the signed-in member's account (profile, avatar, country, deletion, push token, penalty, visits, terms, favourites, tier, feedback, contact).
package backend

import com.google.gson.JsonObject
import java.util.Base64

private val TIN = Regex("^\\d{13}$")
private val PASSPORT = Regex("^[A-Za-z0-9]{6,9}$")

internal fun registerUser(r: Routes) {
    r.get("$API/user") { call, s -> ok(s.userJson(s.member(call))) }

    // Only the fields a member may change; fields left out (null) keep their value.
    r.post("$API/user/update") { call, s ->
        val m = s.member(call)
        val body = call.json
        listOf("first_name", "last_name", "phone", "date_of_birth", "emergency_contact", "emergency_phone",
            "passport_number", "tax_number", "scpwd_number", "measurement_unit").forEach { k ->
            body.get(k)?.takeIf { !it.isJsonNull }?.let { m.add(k, it) }
        }
        body.int("club_id")?.let { id ->
            if (s.club(id) == null) throw opFail(422, "user_errors_invalid_club")
            m.addProperty("club_id", id)
        }
        body.obj("preferences")?.let { p ->
            val prefs = m.obj("preferences") ?: JsonObject().also { m.add("preferences", it) }
            p.entrySet().filter { !it.value.isJsonNull }.forEach { (k, v) -> prefs.add(k, v) }
        }
        body.bool("delete_account_cancelled")?.let { m.addProperty("delete_account_cancelled", it) }
        ok(s.userJson(m))
    }

    r.post("$API/user/avatar") { call, s ->
        val m = s.member(call)
        val image = call.json.str("avatar") ?: ""
        val comma = image.indexOf(',')
        if (!image.startsWith("data:image/") || comma < 0) throw opFail(422, "user_errors_invalid_avatar")
        try {
            Base64.getMimeDecoder().decode(image.substring(comma + 1))
        } catch (e: IllegalArgumentException) {
            throw opFail(422, "user_errors_invalid_avatar")
        }
        m.addProperty("avatar_data", image)
        val url = "${s.baseUrl}$API/media/avatar/${m.int("id")}?v=${s.nextId()}"
        m.addProperty("avatar", url)
        ok(url)
    }

    r.get("$API/media/avatar/{id}") { call, s ->
        val image = s.member(call.intParam("id"))?.str("avatar_data") ?: throw opFail(404, "not_found")
        val comma = image.indexOf(',')
        Reply(200, Base64.getMimeDecoder().decode(image.substring(comma + 1)), contentType = image.substring(5, image.indexOf(';').takeIf { it in 0 until comma } ?: comma))
    }

    r.post("$API/user/avatar/delete") { call, s ->
        val m = s.member(call)
        m.remove("avatar_data")
        m.add("avatar", null)
        ok(true)
    }

    r.post("$API/user/measurement-unit") { call, s ->
        val m = s.member(call)
        val unit = call.json.str("measurement_unit") ?: ""
        if (unit !in listOf("", "km", "miles")) throw opFail(422, "user_errors_invalid_unit")
        m.addProperty("measurement_unit", unit)
        ok(s.userJson(m))
    }

    r.post("$API/user/delete") { call, s ->
        val m = s.member(call)
        if (m.str("account_deletion_state") == "account_deletion_requested") throw opFail(400, "account_deletion_already_requested")
        m.addProperty("account_deletion_state", "account_deletion_requested")
        m.addProperty("deletion_requested_at", s.now())
        m.addProperty("delete_account_cancelled", false)
        ok(true)
    }

    r.post("$API/user/delete/cancel") { call, s ->
        val m = s.member(call)
        if (m.str("account_deletion_state") != "account_deletion_requested") throw opFail(400, "account_deletion_not_requested")
        m.addProperty("account_deletion_state", "account_deletion_request_cancelled")
        m.addProperty("delete_account_cancelled", true)
        m.remove("deletion_requested_at")
        ok(true)
    }

    r.post("$API/user/restore") { call, s ->
        val m = s.member(call)
        if (m.str("account_deletion_state") !in listOf("account_deletion_requested", "account_deletion_completed")) throw opFail(400, "account_deletion_not_requested")
        m.addProperty("account_deletion_state", "account_deletion_restored")
        m.addProperty("delete_account_cancelled", true)
        m.remove("deletion_requested_at")
        ok(s.userJson(m))
    }

    r.post("$API/user/country") { call, s ->
        val m = s.member(call)
        val code = call.json.str("country_code")?.lowercase()
        val brand = s.brands.firstOrNull { it.str("code").equals(m.str("brand_code"), true) }
        val allowed = brand?.arr("countries")?.objects()?.mapNotNull { it.str("code")?.lowercase() } ?: s.countries.mapNotNull { it.str("code") }
        if (code == null || code !in allowed) throw opFail(422, "user_errors_invalid_country")
        m.addProperty("country_code", code)
        ok(s.userJson(m))
    }

    // A Thai tax number has 13 digits, a passport number 6 to 9 letters or digits.
    r.post("$API/user/validate") { call, s ->
        s.member(call)
        val tin = call.json.str("tax_number")
        val passport = call.json.str("passport_number")
        ok(when {
            tin != null -> TIN.matches(tin)
            passport != null -> PASSPORT.matches(passport)
            else -> false
        })
    }

    r.post("$API/user/connection") { call, s ->
        s.member(call).addProperty("last_connection_at", s.now())
        Reply.json(200, JsonObject())
    }

    r.post("$API/user/locale") { call, s ->
        val m = s.member(call)
        call.json.str("locale")?.let { m.addProperty("locale", it) }
        Reply.json(200, JsonObject())
    }

    r.post("$API/user/firebase") { call, s ->
        val m = s.member(call)
        val token = call.json.str("token")?.takeIf { it.isNotBlank() } ?: throw opFail(422, "user_errors_invalid_token")
        val device = call.header("User-Device-Id")
        val list = m.arr("firebase")
        val kept = list.objects().filter { it.str("device_id") != device || device == null }.filter { it.str("token") != token }
        while (list.size() > 0) list.remove(0)
        kept.forEach { list.add(it) }
        list.add(jobj("id" to s.nextId(), "token" to token, "device_id" to device, "brand_code" to m.str("brand_code")))
        ok(s.userJson(m))
    }

    r.get("$API/user/penalty") { call, s -> ok(s.penaltyJson(s.member(call))) }

    r.get("$API/user/sessions") { call, s ->
        val m = s.member(call)
        val page = maxOf(1, call.query["page"]?.toIntOrNull() ?: 1)
        val size = maxOf(1, call.query["pageSize"]?.toIntOrNull() ?: 25)
        val list = s.visits.filter { it.int("member_id") == m.int("id") }.sortedByDescending { it.long("in") }
        ok(jarr(list.drop((page - 1) * size).take(size).map { v ->
            val club = s.club(v.int("club_id"))
            jobj("country_code" to club?.str("countryCode"), "club_id" to v.int("club_id"),
                "swipe_in_date" to utc("yyyy-MM-dd HH:mm:ss.SSS", v.long("in")!!),
                "swipe_out_date" to v.long("out")?.takeIf { it <= s.now() }?.let { utc("yyyy-MM-dd HH:mm:ss.SSS", it) })
        }))
    }

    r.get("$API/terms") { call, s -> ok((s.member(call).int("terms_version") ?: 0) >= s.termsVersion) }

    r.post("$API/terms/accept") { call, s ->
        s.member(call).addProperty("terms_version", s.termsVersion)
        ok(null)
    }

    r.post("$API/favorite/{type}/{id}") { call, s ->
        val m = s.member(call)
        val id = call.intParam("id")
        val key = when (call.param("type")) {
            "club" -> if (s.club(id) != null) "favorite_clubs" else throw opFail(404, "not_found")
            "subtopic" -> if (s.subTopic(id) != null) "favorite_subtopics" else throw opFail(404, "not_found")
            else -> throw opFail(404, "not_found")
        }
        val ids = m.arr(key).ints().toMutableSet()
        if (call.json.bool("favorite") == true) ids.add(id) else ids.remove(id)
        m.add(key, jarr(ids.sorted()))
        ok(null)
    }

    // Visits in the last 30 days against each tier's thresholds.
    r.get("$API/tiers/mine") { call, s ->
        val m = s.member(call)
        val recent = s.visits.count { it.int("member_id") == m.int("id") && (it.long("in") ?: 0) > s.now() - 30 * 86400 }
        val ordered = s.tiers.sortedBy { it.int("order") }
        val tier = ordered.lastOrNull { (it.int("swipe_down") ?: 0) <= recent } ?: ordered.firstOrNull()
        val up = tier?.int("swipe_up") ?: 0
        ok(jobj("id" to m.int("id"), "user_id" to m.int("id"), "tier_id" to tier?.int("id"),
            "progress" to if (up > 0) minOf(100, recent * 100 / up) else 100, "rawProgress" to recent, "tier" to tier))
    }

    r.post("$API/feedback") { call, s ->
        val m = s.member(call)
        val body = call.json
        val rating = body.int("rating")
        if (rating != null && rating !in 1..5) throw opFail(422, "feedback_errors_invalid_rating")
        if (body.str("feedback").isNullOrBlank() && rating == null) throw opFail(422, "feedback_errors_empty")
        val reference = "FB-" + s.nextId()
        s.feedback.add(body.deepCopy().apply { addProperty("reference", reference); addProperty("member_id", m.int("id")) })
        ok(reference)
    }

    r.post("$API/contact/upgrade") { call, s ->
        val m = s.member(call)
        val body = call.json
        val contact = body.str("contact") ?: "phone"
        if (contact == "phone" && body.str("phone").isNullOrBlank()) throw opFail(422, "contact_errors_phone_required")
        if (contact == "email" && body.str("email").isNullOrBlank()) throw opFail(422, "contact_errors_email_required")
        body.int("class_id")?.let { if (s.classById(it) == null) throw opFail(404, "not_found") }
        val reference = "UP-" + s.nextId()
        s.contactRequests.add(body.deepCopy().apply { addProperty("reference", reference); addProperty("member_id", m.int("id")) })
        ok(reference)
    }
}
