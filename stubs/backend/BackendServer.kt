// Stand-in for the app's backend (the gym operator's member API and its identity provider): one local HTTP server with in-memory state from seed.json.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves the member API under /mobile/v4, the identity provider under /connect and /idp and the
 * bug-report service under /api/1.0 and /auth on one port of 127.0.0.1. Start it with [start], put its state back to the seed with [reset].
 */
object BackendServer {
    const val DEFAULT_PORT = 8089

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var state: BackendState? = null
    private val routes = Routes()

    init {
        registerIdp(routes)
        registerReference(routes)
        registerUser(routes)
        registerClasses(routes)
        registerCheckout(routes)
        registerMember(routes)
        registerShake(routes)
    }

    val port: Int get() = server?.address?.port ?: -1

    val url: String get() = "http://127.0.0.1:$port"

    val isRunning: Boolean get() = server != null

    /** Starts on [port] (0 picks a free one) unless already running; returns the port. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = DEFAULT_PORT): Int {
        server?.let { return it.address.port }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 50)
        val pool = Executors.newFixedThreadPool(8) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> handle(exchange) }
        server = http
        executor = pool
        http.start()
        if (state == null) state = BackendState(readSeed(), url)
        state!!.baseUrl = url
        return http.address.port
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Puts every record back to the seed, with times relative to now again. */
    @JvmStatic
    @Synchronized
    fun reset() {
        state = BackendState(readSeed(), if (isRunning) url else "http://127.0.0.1:$DEFAULT_PORT")
    }

    /** "off", "lite" or "full". */
    @JvmStatic
    fun setMaintenanceMode(mode: String) = withState { it.maintenanceMode = mode }

    /** Adds or replaces the Android update policy for [build]: policy is "mandatory" or "optional". */
    @JvmStatic
    fun setUpdatePolicy(build: Int, version: String, policy: String) = withState { it.setUpdatePolicy(build, version, policy) }

    /** The e-mails the identity provider has sent (to, kind, token, link), oldest first. */
    @JvmStatic
    fun outbox(): List<Map<String, String>> = withState { s -> s.outbox.map { it.toMap() } }

    /** The latest verification or password-reset token sent to [email], or null. */
    @JvmStatic
    fun lastMailToken(email: String): String? = withState { s -> s.outbox.lastOrNull { it.to.equals(email, true) }?.token }

    /** The bug reports the SDK sent (issue and crash reports), oldest first: id, kind, bundle_id, received_at and the report as sent. */
    @JvmStatic
    fun reports(): List<JsonObject> = withState { s -> s.shake.reports.map { it.deepCopy() } }

    /** The statuses of the bookings of [type] ("class" or "daily_pass"), oldest first ("pending" while held for a payment). */
    @JvmStatic
    fun bookingStatuses(type: String): List<String> = withState { s -> s.bookings.filter { it.type == type }.map { it.status } }

    /** The feedback members sent, oldest first, as sent, with reference and member_id. */
    @JvmStatic
    fun feedback(): List<JsonObject> = withState { s -> s.feedback.map { it.deepCopy() } }

    /** The upgrade and call-back requests members sent, oldest first, as sent, with reference and member_id. */
    @JvmStatic
    fun contactRequests(): List<JsonObject> = withState { s -> s.contactRequests.map { it.deepCopy() } }

    private fun <T> withState(block: (BackendState) -> T): T {
        val s = synchronized(this) { state ?: BackendState(readSeed(), "http://127.0.0.1:$DEFAULT_PORT").also { state = it } }
        return synchronized(s) { block(s) }
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val call = Call.from(exchange)
            withState { s -> routes.dispatch(call, s) }
        } catch (e: Exception) {
            Reply.json(500, opErrorBody("server_error"))
        }
        try {
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.responseHeaders.set("Content-Type", reply.contentType)
            val bytes = reply.body
            if (bytes.isEmpty()) {
                exchange.sendResponseHeaders(reply.status, -1)
            } else {
                exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        } finally {
            exchange.close()
        }
    }

    /** Seed from -Dbackend.seed, the class path (backend/seed.json), or stubs/backend/seed.json. */
    private fun readSeed(): JsonObject {
        System.getProperty("backend.seed")?.let { return parseSeed(File(it).readText()) }
        BackendServer::class.java.getResourceAsStream("/backend/seed.json")?.use {
            return parseSeed(it.readBytes().toString(Charsets.UTF_8))
        }
        val candidates = mutableListOf(File("stubs/backend/seed.json"))
        try {
            var dir: File? = File(BackendServer::class.java.protectionDomain.codeSource.location.toURI())
            while (dir != null) {
                candidates.add(File(dir, "stubs/backend/seed.json"))
                dir = dir.parentFile
            }
        } catch (ignored: Exception) {
        }
        val file = candidates.firstOrNull { it.isFile } ?: error("backend seed.json not found")
        return parseSeed(file.readText())
    }

    private fun parseSeed(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /** Starts the stand-in alone: `[port] [seed.json]`. */
    @JvmStatic
    fun main(args: Array<String>) {
        args.getOrNull(1)?.let { System.setProperty("backend.seed", it) }
        val port = start(args.getOrNull(0)?.toIntOrNull() ?: DEFAULT_PORT)
        println("Backend stand-in listening on http://127.0.0.1:$port (Ctrl-C stops it)")
        Thread.currentThread().join()
    }
}

/** One request: method, path, query, headers and body. */
internal class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    private val headers: Map<String, String>,
    val body: ByteArray
) {
    val bodyText: String = body.toString(Charsets.UTF_8)

    var params: Map<String, String> = emptyMap()

    fun header(name: String): String? = headers[name.lowercase()]

    val json: JsonObject by lazy {
        try {
            JsonParser.parseString(bodyText).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: Exception) {
            JsonObject()
        }
    }

    val form: Map<String, String> by lazy { parseQuery(bodyText) }

    fun param(name: String): String = params[name] ?: ""

    fun intParam(name: String): Int = params[name]?.toIntOrNull() ?: throw Fail(Reply.json(404, opErrorBody("not_found")))

    val bearer: String?
        get() = header("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()

    companion object {
        fun from(exchange: HttpExchange): Call {
            val uri = exchange.requestURI
            val headers = exchange.requestHeaders.entries.associate { (k, v) -> k.lowercase() to (v.firstOrNull() ?: "") }
            val body = exchange.requestBody.use { it.readBytes() }
            return Call(exchange.requestMethod.uppercase(), uri.rawPath, parseQuery(uri.rawQuery ?: ""), headers, body)
        }

        fun parseQuery(raw: String): Map<String, String> = raw.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val i = pair.indexOf('=')
            val key = if (i < 0) pair else pair.substring(0, i)
            val value = if (i < 0) "" else pair.substring(i + 1)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }
}

internal class Reply(val status: Int, val body: ByteArray, val headers: Map<String, String> = emptyMap(), val contentType: String = "application/json; charset=utf-8") {
    fun withHeaders(extra: Map<String, String>) = Reply(status, body, headers + extra, contentType)

    companion object {
        fun json(status: Int, body: JsonElement, headers: Map<String, String> = emptyMap()) =
            Reply(status, GSON.toJson(body).toByteArray(Charsets.UTF_8), headers)
    }
}

/** Thrown by a handler to answer with [reply] instead. */
internal class Fail(val reply: Reply) : RuntimeException(null, null, false, false)

internal typealias Handler = (Call, BackendState) -> Reply

internal class Routes {
    private class Route(val method: String, val regex: Regex, val names: List<String>, val handler: Handler)

    private val list = mutableListOf<Route>()

    fun get(pattern: String, handler: Handler) = add("GET", pattern, handler)
    fun post(pattern: String, handler: Handler) = add("POST", pattern, handler)
    fun put(pattern: String, handler: Handler) = add("PUT", pattern, handler)

    private fun add(method: String, pattern: String, handler: Handler) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("^" + pattern.replace(Regex("\\{\\w+}"), "([^/]+)") + "/?$")
        list.add(Route(method, regex, names, handler))
    }

    fun dispatch(call: Call, state: BackendState): Reply {
        state.tick()
        val matches = list.filter { it.regex.matches(call.path) }
        if (matches.isEmpty()) return Reply.json(404, opErrorBody("not_found"))
        val route = matches.firstOrNull { it.method == call.method } ?: return Reply.json(405, opErrorBody("method_not_allowed"))
        val groups = route.regex.find(call.path)!!.groupValues.drop(1)
        call.params = route.names.zip(groups).toMap()
        val maintenance = state.maintenanceFor(call)
        if (maintenance != null) return maintenance
        val reply = try {
            route.handler(call, state)
        } catch (f: Fail) {
            f.reply
        }
        return if (call.path.startsWith(API) && state.maintenanceMode != "off")
            reply.withHeaders(mapOf(MAINTENANCE_HEADER to state.maintenanceMode)) else reply
    }
}

internal const val API = "/mobile/v4"
internal const val MAINTENANCE_HEADER = "X-Maintenance-Mode"
