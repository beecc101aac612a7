// Stand-in for the bug-report service that the in-tree SDK (com.syvinor.shake) calls: client token, app registration, branding, file uploads, issue and crash reports, app users and their tickets.
package backend

import com.google.gson.JsonObject
import java.util.UUID

private const val SHAKE_API = "/api/1.0"

internal class ShakeUpload(val id: String, val clientId: String, val kind: String, val name: String, val contentType: String, val bytes: ByteArray)

/** The bug-report service's part of the state: the seeded clients and what the SDK has sent. */
internal class ShakeData(seed: JsonObject) {
    val clients: List<JsonObject> = seed.arr("clients").deepCopy().objects()
    /** Access token to (client_id, expiry in epoch seconds). */
    val tokens = mutableMapOf<String, Pair<String, Long>>()
    val apps = mutableListOf<JsonObject>()
    val users = mutableListOf<JsonObject>()
    val files = mutableMapOf<String, ShakeUpload>()
    val reports = mutableListOf<JsonObject>()
}

internal fun registerShake(r: Routes) {
    r.post("/auth/oauth2/token") { call, s ->
        val form = call.form
        if (form["grant_type"] != "client_credentials") throw tokenFail(400, "unsupported_grant_type", "unsupported_grant_type")
        val client = s.shake.clients.firstOrNull { it.str("client_id") == form["client_id"] && it.str("client_secret") == form["client_secret"] }
            ?: throw tokenFail(401, "invalid_client", "invalid_client")
        val token = s.randomToken()
        s.shake.tokens[token] = Pair(client.str("client_id")!!, s.now() + s.tokenLifetime)
        Reply.json(200, jobj("access_token" to token, "token_type" to "Bearer", "expires_in" to s.tokenLifetime))
    }

    // A 404 tells the SDK that the project is archived.
    r.post("$SHAKE_API/issue_tracking/apps") { call, s ->
        val client = shakeClient(call, s)
        if (client.bool("archived") == true) throw shakeFail(404, "project_archived")
        val bundleId = call.json.str("bundle_id")?.takeIf { it.isNotBlank() } ?: throw shakeFail(400, "bundle_id_required")
        val os = call.json.str("os") ?: "Android"
        val app = shakeApp(s, client, bundleId, os) ?: jobj("id" to UUID.randomUUID().toString(), "client_id" to client.str("client_id"),
            "bundle_id" to bundleId, "os" to os, "registered_at" to s.now()).also { s.shake.apps.add(it) }
        app.addProperty("platform", call.json.str("platform"))
        Reply.json(200, app.deepCopy().apply { remove("client_id") })
    }

    r.get("$SHAKE_API/white_labeling") { call, s ->
        val client = shakeClient(call, s)
        Reply.json(200, jobj("background_color" to client.str("background_color"), "slogan" to client.str("slogan")))
    }

    // The form part "file"; the answer's url serves it back.
    val upload: (String) -> Handler = { kind ->
        { call, s ->
            val client = shakeClient(call, s)
            val part = multipart(call).firstOrNull { it.name == "file" } ?: throw shakeFail(400, "file_required")
            val id = s.randomToken(12)
            s.shake.files[id] = ShakeUpload(id, client.str("client_id")!!, kind, part.fileName ?: id,
                part.contentType ?: "application/octet-stream", part.bytes)
            Reply.json(200, jobj("url" to "${s.baseUrl}$SHAKE_API/files/$id", "name" to (part.fileName ?: id), "size" to part.bytes.size))
        }
    }
    r.post("$SHAKE_API/files", upload("attachment"))
    r.post("$SHAKE_API/files/crash_report", upload("crash_report"))

    r.get("$SHAKE_API/files/{id}") { call, s ->
        val file = s.shake.files[call.param("id")] ?: throw shakeFail(404, "file_not_found")
        Reply(200, file.bytes, contentType = file.contentType)
    }

    // A 403 tells the SDK that the project is archived.
    val report: (String, List<String>) -> Handler = { kind, types ->
        { call, s ->
            val client = shakeClient(call, s)
            if (client.bool("archived") == true) throw shakeFail(403, "project_archived")
            val bundleId = call.param("bundle_id")
            if (s.shake.apps.none { it.str("client_id") == client.str("client_id") && it.str("bundle_id") == bundleId }) {
                throw shakeFail(404, "app_not_registered")
            }
            val body = call.json
            val type = body.str("report_type")
            if (type !in types) throw shakeFail(400, "report_type_invalid")
            val id = s.nextId()
            s.shake.reports.add(jobj("id" to id, "kind" to kind, "client_id" to client.str("client_id"), "bundle_id" to bundleId,
                "received_at" to s.now(), "report" to body.deepCopy()))
            Reply.json(200, jobj("id" to id, "bundle_id" to bundleId, "report_type" to type, "title" to body.str("title")))
        }
    }
    r.post("$SHAKE_API/issue_tracking/apps/{bundle_id}", report("issue", listOf("manual", "automatic")))
    r.post("$SHAKE_API/crash_reporting/apps/{bundle_id}", report("crash", listOf("fatal", "non_fatal")))

    // Registering an end user id that the app already has answers that user, with the metadata sent.
    r.post("$SHAKE_API/user_model/app_user") { call, s ->
        val client = shakeClient(call, s)
        val body = call.json
        val endUserId = body.str("end_user_id")?.takeIf { it.isNotBlank() } ?: throw shakeFail(400, "end_user_id_required")
        val bundleId = body.str("bundle_id") ?: ""
        val user = s.shake.users.firstOrNull {
            it.str("client_id") == client.str("client_id") && it.str("bundle_id") == bundleId && it.str("end_user_id") == endUserId
        } ?: jobj("id" to UUID.randomUUID().toString(), "client_id" to client.str("client_id"), "bundle_id" to bundleId,
            "end_user_id" to endUserId).also { s.shake.users.add(it) }
        user.add("metadata_", body.obj("metadata_")?.deepCopy() ?: JsonObject())
        user.addProperty("os", body.str("os"))
        user.addProperty("platform", body.str("platform"))
        Reply.json(200, appUserJson(user))
    }

    // A 403 tells the SDK that another user of the app already has the end user id.
    r.post("$SHAKE_API/user_model/app_user/{id}") { call, s ->
        val user = appUser(call, s)
        val body = call.json
        val endUserId = body.str("end_user_id")?.takeIf { it.isNotBlank() } ?: user.str("end_user_id")
        if (s.shake.users.any {
                it !== user && it.str("client_id") == user.str("client_id") && it.str("bundle_id") == user.str("bundle_id") &&
                    it.str("end_user_id") == endUserId
            }) throw shakeFail(403, "end_user_id_taken")
        user.addProperty("end_user_id", endUserId)
        user.add("metadata_", body.obj("metadata_")?.deepCopy() ?: JsonObject())
        Reply.json(200, appUserJson(user))
    }

    // The user's reports as tickets; return_all=false lists only those the user sent by hand.
    r.get("$SHAKE_API/user_model/app_user/{id}/tickets") { call, s ->
        val user = appUser(call, s)
        val all = call.query["return_all"] != "false"
        Reply.json(200, jarr(s.shake.reports.filter {
            it.str("client_id") == user.str("client_id") && it.obj("report")?.str("app_user_id") == user.str("id") &&
                (all || it.obj("report")?.str("report_type") == "manual")
        }.map {
            val report = it.obj("report")!!
            jobj("id" to it.str("id"), "screenshot_url" to (report.str("screenshot_url")?.takeIf { u -> u.isNotBlank() } ?: "screenshot_not_available"),
                "reported_time" to report.str("issue_reported_time"), "title" to report.str("title"), "type" to report.str("report_type"))
        }))
    }
}

private fun shakeFail(status: Int, error: String): Fail = Fail(Reply.json(status, jobj("error" to error)))

/** The client whose bearer token the call carries, or a 401 (the SDK then fetches a new token and retries). */
private fun shakeClient(call: Call, s: BackendState): JsonObject {
    val token = call.bearer ?: throw shakeFail(401, "unauthorized")
    val (clientId, expires) = s.shake.tokens[token] ?: throw shakeFail(401, "unauthorized")
    if (expires < s.now()) {
        s.shake.tokens.remove(token)
        throw shakeFail(401, "unauthorized")
    }
    return s.shake.clients.firstOrNull { it.str("client_id") == clientId } ?: throw shakeFail(401, "unauthorized")
}

private fun shakeApp(s: BackendState, client: JsonObject, bundleId: String, os: String): JsonObject? =
    s.shake.apps.firstOrNull { it.str("client_id") == client.str("client_id") && it.str("bundle_id") == bundleId && it.str("os") == os }

private fun appUser(call: Call, s: BackendState): JsonObject {
    val client = shakeClient(call, s)
    return s.shake.users.firstOrNull { it.str("id") == call.param("id") && it.str("client_id") == client.str("client_id") }
        ?: throw shakeFail(404, "app_user_not_found")
}

private fun appUserJson(user: JsonObject): JsonObject =
    jobj("id" to user.str("id"), "end_user_id" to user.str("end_user_id"), "metadata_" to user.obj("metadata_"))

private class FormPart(val name: String?, val fileName: String?, val contentType: String?, val bytes: ByteArray)

/** The parts of a multipart/form-data body; ISO-8859-1 maps each byte to one char, so file bytes pass unchanged. */
private fun multipart(call: Call): List<FormPart> {
    val boundary = Regex("boundary=\"?([^\";]+)\"?").find(call.header("Content-Type") ?: "")?.groupValues?.get(1) ?: return emptyList()
    return String(call.body, Charsets.ISO_8859_1).split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
        val end = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
        val headers = chunk.substring(0, end).split("\r\n").filter { ':' in it }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val disposition = headers["content-disposition"] ?: ""
        FormPart(Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
            Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1), headers["content-type"],
            chunk.substring(end + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }
}
