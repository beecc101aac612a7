// Stand-in for the app's backend: reference data (countries, brand, settings, clubs, instructors, topics, topic groups), the update policy and the maintenance status.
package backend

internal fun registerReference(r: Routes) {
    r.get("$API/country") { call, s ->
        val brand = call.header("User-Brand-Code")
        val codes = s.brands.firstOrNull { it.str("code").equals(brand, true) }?.arr("countries")?.objects()?.mapNotNull { it.str("code") }
        ok(jarr(s.countries.filter { c -> codes == null || codes.any { it.equals(c.str("code"), true) } }))
    }

    r.get("$API/brand/{code}") { call, s ->
        val brand = s.brands.firstOrNull { it.str("code").equals(call.param("code"), true) } ?: throw opFail(404, "brand_not_found")
        ok(brand)
    }

    r.get("$API/settings") { _, s -> ok(jarr(s.settings)) }

    r.get("$API/club/{country}") { call, s ->
        val favorites = s.optionalMember(call)?.arr("favorite_clubs")?.ints().orEmpty()
        ok(jarr(s.clubs.filter { it.str("countryCode").equals(call.param("country"), true) }.map { club ->
            club.deepCopy().apply { addProperty("favorite", favorites.contains(club.int("id"))) }
        }))
    }

    r.get("$API/instructors/{country}") { call, s ->
        ok(jarr(s.instructors.filter { it.str("country_code").equals(call.param("country"), true) }))
    }

    r.get("$API/topic/groups/{country}") { call, s ->
        val brand = call.header("User-Brand-Code")
        ok(jarr(s.topicGroups.filter { g ->
            g.str("countryCode").equals(call.param("country"), true) && (brand == null || g.str("brandCode").equals(brand, true))
        }))
    }

    r.get("$API/topic/{country}") { call, s ->
        val favorites = s.optionalMember(call)?.arr("favorite_subtopics")?.ints().orEmpty()
        ok(jarr(s.topics.filter { it.str("countryCode").equals(call.param("country"), true) }.map { topic ->
            topic.deepCopy().apply {
                arr("subTopics").objects().forEach { it.addProperty("favorite", favorites.contains(it.int("id"))) }
            }
        }))
    }

    // The policy of the newest entry up to the offered build; mandatory if any entry newer than the
    // installed app version (User-App-Version) is mandatory.
    r.get("$API/mobile/update") { call, s ->
        val platform = call.query["platform"] ?: "android"
        val build = call.query["build"]?.toIntOrNull() ?: Int.MAX_VALUE
        val brand = call.header("User-Brand-Code")
        val installed = call.header("User-App-Version")
        val entries = s.updatePolicies.filter { p ->
            p.str("platform") == platform && (brand == null || p.str("brandCode").equals(brand, true)) && (p.int("build") ?: 0) <= build
        }.sortedBy { it.int("build") }
        val newest = entries.lastOrNull() ?: return@get ok(null)
        val newer = entries.filter { installed == null || compareVersions(it.str("version"), installed) > 0 }
        if (newer.isEmpty()) return@get ok(null)
        val policy = if (newer.any { it.str("policy") == "mandatory" }) "mandatory" else newest.str("policy")
        ok(newest.deepCopy().apply { addProperty("policy", policy) })
    }

    // The pages the seeded link settings point at (terms, privacy, FAQ).
    r.get("/pages/{name}") { call, _ ->
        Reply(200, "<html><body><h1>${call.param("name")}</h1></body></html>".toByteArray(), contentType = "text/html; charset=utf-8")
    }

    r.get("$API/status/maintenance") { _, s ->
        ok(null).withHeaders(mapOf(MAINTENANCE_HEADER to s.maintenanceMode))
    }
}

private fun compareVersions(a: String?, b: String): Int {
    val x = a.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
        if (d != 0) return d
    }
    return 0
}
