// Stand-in for the app's backend: gamification (country and club challenges, joining, leaderboards, achievements measured on the member's own activity).
package backend

import com.google.gson.JsonObject

internal fun registerMember(r: Routes) {
    // type "country": the country's challenges; "club": those of the member's home club.
    r.get("$API/gamification/challenges") { call, s ->
        val m = s.member(call)
        val country = call.header("User-Country-Code") ?: m.str("country_code")
        val homeClub = m.obj("membership")?.int("club_id") ?: m.int("club_id")
        val byClub = call.query["type"] == "club"
        ok(jarr(s.challenges.filter { ch ->
            ch.str("country_code").equals(country, true) && ch.str("brand_code").equals(m.str("brand_code"), true) &&
                if (byClub) ch.int("club_id") != null && ch.int("club_id") == homeClub else ch.int("club_id") == null
        }.filter { end(s, it) > s.now() }.map { challengeJson(s, it, m) }))
    }

    r.post("$API/gamification/challenges/{id}/join") { call, s ->
        val m = s.member(call)
        val ch = s.challenges.firstOrNull { it.int("id") == call.intParam("id") } ?: throw opFail(404, "challenge_not_found")
        if (!challengeJson(s, ch, m).bool("joinable")!!) throw opFail(400, "challenge_errors_not_joinable")
        ch.arr("participants").add(jobj("member_id" to m.int("id"), "points" to 0, "id" to s.nextId()))
        ok(null)
    }

    r.get("$API/gamification/challenges/{id}/leaderboard") { call, s ->
        s.member(call)
        val ch = s.challenges.firstOrNull { it.int("id") == call.intParam("id") } ?: throw opFail(404, "challenge_not_found")
        ok(jarr(ch.arr("participants").objects().sortedByDescending { it.int("points") ?: 0 }.map { p ->
            val user = s.member(p.int("member_id") ?: -1)
            jobj("id" to (p.int("id") ?: p.int("member_id")), "challenge_id" to ch.int("id"), "user_id" to p.int("member_id"),
                "earned_points" to (p.int("points") ?: 0),
                "user" to user?.let { jobj("id" to it.int("id"), "first_name" to it.str("first_name"), "last_name" to it.str("last_name"), "avatar" to it.str("avatar")) })
        }))
    }

    // condition "attended_classes:N", "club_visits:N" or "challenges_joined:N".
    r.get("$API/gamification/achievements") { call, s ->
        val m = s.member(call)
        val finished = call.query["finished"] == "true"
        val id = m.int("id")!!
        ok(jarr(s.achievements.map { a ->
            val (metric, target) = (a.str("condition") ?: "attended_classes:1").split(':').let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 1) }
            val raw = when (metric) {
                "club_visits" -> s.visits.count { it.int("member_id") == id }
                "challenges_joined" -> s.challenges.count { ch -> ch.arr("participants").objects().any { it.int("member_id") == id } }
                else -> s.bookings.count { it.memberId == id && it.type == "class" && it.attendedAt != null }
            }
            val done = raw >= target
            val completions = m.obj("achievements_completed") ?: JsonObject().also { m.add("achievements_completed", it) }
            if (done && !completions.has(a.str("id"))) completions.addProperty(a.str("id"), s.now())
            jobj("id" to a.int("id")!! * 100_000 + id, "user_id" to id, "achievement_id" to a.int("id"),
                "progress" to minOf(100, raw * 100 / maxOf(1, target)), "raw_progress" to raw, "completed" to done,
                "completed_at" to completions.long(a.str("id") ?: "")?.let { utc("yyyy-MM-dd HH:mm:ss", it) },
                "notified" to done, "achievement" to a)
        }.filter { it.bool("completed") == finished }))
    }
}

private fun start(s: BackendState, ch: JsonObject) = s.base + ((ch.dbl("starts_in_days") ?: 0.0) * 86400).toLong()
private fun end(s: BackendState, ch: JsonObject) = s.base + ((ch.dbl("ends_in_days") ?: 0.0) * 86400).toLong()

private fun challengeJson(s: BackendState, ch: JsonObject, m: JsonObject): JsonObject {
    val joined = ch.arr("participants").objects().any { it.int("member_id") == m.int("id") }
    return jobj("id" to ch.int("id"), "name" to ch.str("name"), "description" to ch.str("description"),
        "country_code" to ch.str("country_code"), "start_date_time" to utc("yyyy-MM-dd HH:mm:ss.SSS", start(s, ch)),
        "end_date_time" to utc("yyyy-MM-dd HH:mm:ss.SSS", end(s, ch)), "brand_code" to ch.str("brand_code"),
        "joined" to joined, "joinable" to (!joined && ch.bool("joinable") != false && end(s, ch) > s.now() && s.isMemberActive(m)),
        "timezone" to ch.str("timezone"))
}
