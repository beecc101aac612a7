// Stand-in for the app's identity provider: /connect/token grants, revocation, account registration, verification, password and single sign-on calls.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

internal fun registerIdp(r: Routes) {
    r.post("/connect/token") { call, s -> Reply.json(200, token(call, s)) }

    r.post("/connect/revocation") { call, s ->
        checkClient(call.form, s, "member")
        call.form["token"]?.let { token ->
            if (s.refreshTokens.containsKey(token)) s.revokeRefresh(token) else s.accessTokens.remove(token)
        }
        Reply.json(200, JsonObject())
    }

    r.post("/idp/accounts/register") { call, s ->
        s.requireServiceToken(call)
        val email = call.json.str("email")?.trim().orEmpty()
        val brand = call.json.str("brandCode")?.lowercase()
        val country = call.json.str("countryCode")?.lowercase()
        if (email.isEmpty()) throw idpFail(400, "MEMBER.SIGNUP.EMAIL_REQUIRED")
        if (!EMAIL.matches(email)) throw idpFail(400, "EMAIL.VALIDATE.INVALID")
        if (brand.isNullOrEmpty()) throw idpFail(400, "MEMBER.SIGNUP.BRANDCODE_REQUIRED")
        val existing = s.members.filter { it.str("email").equals(email, true) && it.str("brand_code").equals(brand, true) }
        if (existing.size > 1) throw idpFail(400, "MEMBER.SIGNUP.FOUND_MULTIPLE")
        existing.firstOrNull()?.let { m ->
            if (m.bool("verified") == true) throw idpFail(422, "MEMBER.SIGNUP.EXISTED")
            throw idpFail(400, "MEMBER.SIGNUP.NOT_VERIFIED")
        }
        val id = s.nextId()
        val member = jobj("id" to id, "uid" to s.randomToken(9), "email" to email, "brand_code" to brand,
            "country_code" to country, "verified" to false, "membership" to null,
            "preferences" to jobj("marketing_from_brand" to false, "marketing_third_party" to false))
        s.members.add(member)
        sendMail(s, member, "verify", call.json.str("returnUrl"))
        idpReply(200, "MEMBER.SIGNUP.SUCCESS")
    }

    r.post("/idp/accounts/resend") { call, s ->
        s.requireServiceToken(call)
        val member = findByEmail(s, call.json) ?: throw idpFail(404, "MEMBER.RESEND_TOKEN.NOT_FOUND")
        if (member.bool("verified") == true) throw idpFail(400, "MEMBER.RESEND_TOKEN.VERIFIED")
        sendMail(s, member, "verify", call.json.str("returnUrl"))
        idpReply(200, "MEMBER.RESEND_TOKEN.SUCCESS")
    }

    r.post("/idp/accounts/forgotpassword") { call, s ->
        s.requireServiceToken(call)
        val email = call.json.str("email")?.trim().orEmpty()
        if (!EMAIL.matches(email)) throw idpFail(400, "EMAIL.VALIDATE.INVALID")
        val member = findByEmail(s, call.json) ?: throw idpFail(404, "MEMBER.FORGOT_PASSWORD.NOT_FOUND")
        if (member.bool("verified") != true) throw idpFail(400, "MEMBER.FORGOT_PASSWORD.NOT_VERIFIED")
        sendMail(s, member, "reset", call.json.str("returnUrl"))
        idpReply(200, "MEMBER.FORGOT_PASSWORD.SUCCESS", JsonArray())
    }

    // The links of the e-mails: GET with ?token=&password= or POST {token, password}.
    val confirm: Handler = { call, s ->
        val token = call.json.str("token") ?: call.query["token"] ?: call.form["token"]
        val password = call.json.str("password") ?: call.query["password"] ?: call.form["password"]
        val member = s.members.firstOrNull { token != null && it.str("mail_token") == token } ?: throw idpFail(400, "MEMBER.TOKEN.INVALID")
        if (!strongPassword(password)) throw idpFail(400, "MEMBER.PASSWORD.WEAK")
        member.addProperty("password", password)
        member.addProperty("verified", true)
        member.remove("mail_token")
        idpReply(200, if (call.path.endsWith("verify")) "MEMBER.VERIFY.SUCCESS" else "MEMBER.RESET_PASSWORD.SUCCESS", JsonArray())
    }
    r.get("/idp/accounts/verify", confirm)
    r.post("/idp/accounts/verify", confirm)
    r.get("/idp/accounts/reset", confirm)
    r.post("/idp/accounts/reset", confirm)

    r.get("/idp/outbox") { _, s -> Reply.json(200, jarr(s.outbox.map { it.toMap() })) }

    r.put("/idp/accounts/password") { call, s ->
        val member = try {
            s.member(call)
        } catch (f: Fail) {
            throw idpFail(401, "UNAUTHORIZED")
        }
        if (member.str("password") != call.json.str("CurrentPassword")) throw idpFail(400, "MEMBER.PASSWORD.INVALID")
        val newPassword = call.json.str("NewPassword")
        if (!strongPassword(newPassword)) throw idpFail(400, "MEMBER.PASSWORD.WEAK")
        member.addProperty("password", newPassword)
        idpReply(200, "MEMBER.PASSWORD.UPDATED", JsonArray())
    }

    r.post("/idp/accounts/sso") { call, s ->
        try {
            s.member(call)
        } catch (f: Fail) {
            throw idpFail(401, "UNAUTHORIZED")
        }
        val target = call.json.str("target")
        if (target !in listOf("wexer", "goxpro", "self-service")) throw idpFail(400, "SSO.TARGET.INVALID")
        idpReply(200, s.randomToken(24), JsonArray())
    }
}

private fun strongPassword(p: String?): Boolean = p != null && p.length >= 8 && p.any { it.isDigit() } && p.any { it.isLetter() }

private fun findByEmail(s: BackendState, body: JsonObject): JsonObject? {
    val email = body.str("email")?.trim() ?: return null
    val brand = body.str("brandCode")
    return s.members.filter { it.str("email").equals(email, true) }
        .sortedByDescending { it.str("brand_code").equals(brand, true) }.firstOrNull()
}

private fun sendMail(s: BackendState, member: JsonObject, kind: String, returnUrl: String?) {
    val token = s.randomToken(16)
    member.addProperty("mail_token", token)
    val link = "${s.baseUrl}/idp/accounts/$kind?token=$token" + (returnUrl?.let { "&returnUrl=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: "")
    s.outbox.add(Mail(member.str("email") ?: "", kind, token, link))
}

private fun checkClient(form: Map<String, String>, s: BackendState, kind: String) {
    val client = s.clients.obj(kind) ?: throw tokenFail(401, "invalid_client", "invalid_client")
    if (form["client_id"] != client.str("id") || form["client_secret"] != client.str("secret")) {
        throw tokenFail(401, "invalid_client", "invalid_client")
    }
}

private fun loginable(s: BackendState, m: JsonObject): Boolean = m.str("password") != null

private fun token(call: Call, s: BackendState): JsonObject {
    val form = call.form
    val scope = form["scope"] ?: "offline_access openid profile"
    when (form["grant_type"]) {
        "client_credentials" -> {
            checkClient(form, s, "service")
            return s.issueTokens(null, form["client_id"]!!, "idp_api", false)
        }
        "member", "password" -> {
            checkClient(form, s, "member")
            val email = form["username"]?.trim().orEmpty()
            val brand = form["brandCode"]
            val country = form["countryCode"]
            val all = s.members.filter { it.str("email").equals(email, true) }
            if (all.isEmpty()) throw tokenFail(400, "invalid_grant", "MEMBER.LOGIN.NOT_FOUND")
            if (all.none { it.bool("verified") == true }) throw tokenFail(400, "invalid_grant", "MEMBER.LOGIN.NOT_VERIFIED")
            val matching = all.filter { it.bool("verified") == true && it.str("password") == form["password"] }
            if (matching.isEmpty()) throw tokenFail(400, "invalid_grant", "invalid_username_or_password")
            val candidates = if (brand != null) matching.filter { it.str("brand_code").equals(brand, true) } else matching
            if (candidates.isEmpty()) throw tokenFail(400, "invalid_grant", "MEMBER.LOGIN.NOT_FOUND")
            if (candidates.size > 1) {
                val preferred = candidates.filter { it.str("country_code").equals(country, true) }
                if (brand != null && preferred.size == 1) return s.issueTokens(preferred[0].int("id"), form["client_id"]!!, scope, true)
                val code = s.randomToken(12)
                s.membershipChoices[code] = Pair(candidates.map { it.int("id")!! }, s.now() + 600)
                throw tokenFail(400, "invalid_grant", "MEMBER.LOGIN.MULTIPLE", jobj("code" to code, "values" to jarr(candidates.map { m ->
                    jobj("user_name" to listOfNotNull(m.str("first_name"), m.str("last_name")).joinToString(" "),
                        "membership_number" to m.obj("membership")?.int("member_id"),
                        "country_code" to m.str("country_code")?.uppercase(), "brand_code" to m.str("brand_code")?.uppercase())
                })))
            }
            return s.issueTokens(candidates[0].int("id"), form["client_id"]!!, scope, true)
        }
        "verify" -> {
            checkClient(form, s, "member")
            val choice = s.membershipChoices.remove(form["code"] ?: "")
            if (choice == null || choice.second < s.now()) throw tokenFail(400, "invalid_grant", "MEMBER.VERIFY.INVALID_CODE")
            val member = choice.first.mapNotNull { s.member(it) }.firstOrNull {
                it.str("brand_code").equals(form["brandCode"], true) && it.str("country_code").equals(form["countryCode"], true)
            } ?: throw tokenFail(400, "invalid_grant", "MEMBER.LOGIN.NOT_FOUND")
            return s.issueTokens(member.int("id"), form["client_id"]!!, scope, true)
        }
        "social" -> {
            checkClient(form, s, "member")
            if (form["provider"] != "facebook") throw tokenFail(400, "invalid_grant", "app_error_social_login_failure")
            val facebookId = s.facebookTokens.str(form["providertoken"] ?: "")
                ?: throw tokenFail(400, "invalid_grant", "app_error_social_login_failure")
            val brand = form["brandCode"]
            val member = s.members.filter { m -> m.arr("facebook").objects().any { it.str("facebook_id") == facebookId } && loginable(s, m) }
                .firstOrNull { brand == null || it.str("brand_code").equals(brand, true) }
                ?: throw tokenFail(400, "invalid_grant", "MEMBER.LOGIN.NOT_FOUND")
            return s.issueTokens(member.int("id"), form["client_id"]!!, scope, true)
        }
        "refresh_token" -> {
            checkClient(form, s, "member")
            val old = s.refreshTokens[form["refresh_token"] ?: ""]
            if (old == null || old.expires < s.now()) throw tokenFail(400, "invalid_grant", "invalid_grant")
            val member = old.memberId?.let { s.member(it) }
            if (member == null || !loginable(s, member)) throw tokenFail(400, "invalid_grant", "invalid_grant")
            s.refreshTokens.remove(old.value)
            return s.issueTokens(old.memberId, form["client_id"]!!, scope, true, old.family)
        }
        else -> throw tokenFail(400, "unsupported_grant_type", "unsupported_grant_type")
    }
}
