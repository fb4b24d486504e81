/*
 * Stands in for the web services the app calls: Trakt, TMDb, OMDb, Reddit, Imgur, YouTube Data, Firebase and
 * Rotten Tomatoes, and for the picture hosts their answers link to (one-colour JPEGs). With the system property
 * movies.server set to its url, the app's OkHttp clients (Glide's too) send every request here, the original host
 * as the first path segment. It answers from data.json beside it, and keeps the
 * signed-in user's changes (sync, lists, check-in, follows, dismissed recommendations) until reset() or stop().
 */
package replacement

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ReplacementServer private constructor(private val server: HttpServer, private val executor: ExecutorService) {

    /** http://127.0.0.1:port, the value for the movies.server property. */
    val url: String = "http://127.0.0.1:" + server.address.port

    internal lateinit var data: JsonObject
        private set

    /** users (by name), me, tmdb (the account), checkin, tmdbTokens (token -> validated), tmdbSessions. */
    internal lateinit var state: JsonObject
        private set

    init {
        reset()
    }

    /** Reloads data.json: every user's state, the TMDb account, tokens and the check-in go back to the file's. */
    fun reset() = synchronized(this) {
        data = ReplacementServer::class.java.classLoader.getResourceAsStream("replacement/data.json")!!
                .use { JsonParser().parse(InputStreamReader(it, Charsets.UTF_8)).asJsonObject }
        // A future day is given as a number of days from today: a title's release or first airing, a season's first day.
        for (t in data.list("movies") + data.list("shows")) {
            for (key in listOf("released", "first_aired")) t[key]?.takeIf { isDays(it) }?.let { t.addProperty(key, day(it, key == "first_aired")) }
            t.getAsJsonArray("seasons")?.map { it.asJsonArray }?.filter { isDays(it[0]) }?.forEach { it[0] = JsonPrimitive(day(it[0], true)) }
        }
        state = json("users" to data["users"].deepCopy(), "me" to data["me"], "tmdb" to data["tmdb"].deepCopy(),
                "checkin" to null, "tmdbTokens" to JsonObject(), "tmdbSessions" to JsonArray())
        failing = null
    }

    /** Requests whose path starts with this ("/" + host + path) answer 503, as a service that is down; reset() clears it. */
    @Volatile var failing: String? = null

    /** A copy of what the server now holds; state()["users"][state()["me"]] is the signed-in user's. */
    fun state(): JsonObject = synchronized(this) { state.deepCopy() }

    fun stop() {
        server.stop(0)
        executor.shutdown()
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val raw = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val kv = it.split('=', limit = 2)
                URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) null else JsonParser().parse(text)
            val call = Call(this, exchange.requestMethod, raw.drop(1), query, exchange.requestHeaders, body)
            synchronized(this) {
                if (failing?.let { exchange.requestURI.rawPath.startsWith(it) } == true) Reply(503, json("error" to "Service unavailable"))
                else when (raw.firstOrNull()) {
                    "api-v2launch.trakt.tv" -> trakt(call)
                    "api.themoviedb.org" -> call.under("3")?.let { tmdb(it) }
                    "image.tmdb.org" -> call.under("t/p")?.let { tmdbImage(it) }
                    "walter.trakt.tv" -> traktAvatar(call)
                    "b.thumbs.redditmedia.com" -> redditThumbnail(call)
                    "i.imgur.com" -> imgurCover(call)
                    "i.ytimg.com" -> youtubeThumbnail(call)
                    "www.omdbapi.com" -> omdb(call)
                    "api.rottentomatoes.com" -> call.under("api/public/v1.0")?.let { tomato(it) }
                    "www.reddit.com" -> reddit(call)
                    "api.imgur.com" -> call.under("3")?.let { imgur(it) }
                    "www.googleapis.com" -> call.under("youtube/v3")?.let { youtube(it) }
                    "app-database.example" -> firebase(call)
                    else -> null
                } ?: Reply(404, json("error" to "Not found"))
            }
        } catch (e: Exception) {
            Reply(500, json("error" to e.toString()))
        }
        val bytes = reply.image ?: reply.body?.toString()?.toByteArray(Charsets.UTF_8)
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.responseHeaders.add("Content-Type", if (reply.image != null) "image/jpeg" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes == null) -1 else bytes.size.toLong())
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    companion object {
        /** Starts on 127.0.0.1, on a free port unless one is given. */
        fun start(port: Int = 0): ReplacementServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "replacement-server").apply { isDaemon = true } }
            server.executor = executor
            val replacement = ReplacementServer(server, executor)
            server.createContext("/") { replacement.handle(it) }
            server.start()
            return replacement
        }
    }
}

/** One request; path is what follows the host (or the service's base path, after under()). */
internal class Call(val server: ReplacementServer, val method: String, val path: List<String>,
                    val query: Map<String, String>, val headers: Headers, val body: JsonElement?) {

    val data get() = server.data
    val state get() = server.state

    fun under(base: String): Call? {
        val prefix = base.split('/')
        return if (path.take(prefix.size) == prefix) Call(server, method, path.drop(prefix.size), query, headers, body) else null
    }

    /** The path's "*" segments when method and pattern match, else null. */
    fun on(method: String, pattern: String): List<String>? {
        val parts = pattern.split('/')
        if (method != this.method || parts.size != path.size) return null
        val args = ArrayList<String>()
        for (i in parts.indices) if (parts[i] == "*") args.add(path[i]) else if (parts[i] != path[i]) return null
        return args
    }

    fun int(name: String, default: Int) = query[name]?.toIntOrNull() ?: default
}

internal class Reply(val status: Int, val body: JsonElement?, val headers: Map<String, String> = emptyMap(), val image: ByteArray? = null)

internal fun ok(body: JsonElement, headers: Map<String, String> = emptyMap()) = Reply(200, body, headers)

internal fun json(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { add(it.first, element(it.second)) } }

internal fun element(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray().apply { value.forEach { add(element(it)) } }
    is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k.toString(), element(v)) } }
    else -> JsonPrimitive(value.toString())
}

internal fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
internal fun JsonObject.int(key: String): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: 0
internal fun JsonObject.num(key: String): Double = get(key)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
internal fun JsonObject.list(key: String): List<JsonObject> = getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()
internal fun JsonObject.ints(key: String): List<Int> = getAsJsonArray(key)?.map { it.asInt } ?: emptyList()

/** Lower-case words of letters and digits. */
internal fun words(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

/** Every word of the query is a word of the text. */
internal fun matches(text: String, query: String) = words(query).let { it.isNotEmpty() && words(text).containsAll(it) }

internal fun slug(text: String) = words(text).joinToString("-")

/** ISO 8601 with milliseconds, UTC; a bare date is its midnight. */
internal fun iso(date: String?): String? = if (date != null && date.length == 10) date + "T00:00:00.000Z" else date

private fun isDays(e: JsonElement) = e is JsonPrimitive && e.isNumber

/** The day so many days from today (UTC), or with time its midnight. */
private fun day(days: JsonElement, time: Boolean) = LocalDate.now(ZoneOffset.UTC).plusDays(days.asLong).toString().let { if (time) iso(it)!! else it }

internal fun now(): String = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()

internal fun past(date: String?) = date != null && Instant.parse(iso(date)).isBefore(Instant.now())

internal fun newId() = UUID.randomUUID().toString().replace("-", "")

internal const val IMAGES = "https://image.tmdb.org/t/p/"

// The catalogue, shared by the services.

internal val Call.movies get() = data.list("movies")
internal val Call.shows get() = data.list("shows")
internal val Call.people get() = data.list("people")

/** "movie", "show" or "person"; id is a Trakt id, slug or IMDb id. */
internal fun Call.find(kind: String, id: String): JsonObject? =
        (when (kind) { "movie" -> movies; "show" -> shows; else -> people }).firstOrNull {
            it.int("trakt").toString() == id || it.str("imdb") == id || slugOf(kind, it) == id
        }

internal fun Call.byTrakt(kind: String, id: Int) = find(kind, id.toString())

internal fun slugOf(kind: String, item: JsonObject) = when (kind) {
    "movie" -> slug(item.str("title") + " " + item.int("year"))
    "show" -> slug(item.str("title")!!)
    else -> slug(item.str("name")!!)
}

internal fun posterPath(kind: String, item: JsonObject) = "/" + slugOf(kind, item) + "-poster.jpg"
internal fun backdropPath(kind: String, item: JsonObject) = "/" + slugOf(kind, item) + "-backdrop.jpg"
internal fun profilePath(person: JsonObject) = "/" + slugOf("person", person) + ".jpg"

/** A show's episodes in order: season, number, title, trakt id, first_aired (weekly from the season's first). */
internal class Ep(val show: JsonObject, val season: Int, val number: Int, val title: String, val firstAired: String) {
    /**
     * Episode ids are built here from the show, season and number, so show 12, season 2, episode 3
     * gets 12203, whereas Trakt gives episodes ids of their own that carry no such meaning.
     */
    val trakt = show.int("trakt") * 1000 + season * 100 + number
    val aired get() = past(firstAired)
}

/**
 * Each episode here airs exactly seven days after the one before it, counted from the season's
 * first date, instead of on the dates Trakt and TMDb report.
 */
internal fun episodes(show: JsonObject): List<Ep> = show.getAsJsonArray("seasons").flatMapIndexed { s, season ->
    val a = season.asJsonArray
    val first = Instant.parse(a[0].asString)
    (1 until a.size()).map { n -> Ep(show, s + 1, n, a[n].asString, first.plus(7L * (n - 1), ChronoUnit.DAYS).toString()) }
}

internal fun Call.episode(trakt: Int): Ep? = byTrakt("show", trakt / 1000)?.let { show -> episodes(show).firstOrNull { it.trakt == trakt } }

/** The credits of every title: kind, title, person id, department ("cast" for actors), character or job. */
internal class Credit(val kind: String, val title: JsonObject, val person: Int, val department: String, val role: String)

internal val Call.credits: List<Credit>
    get() = listOf("movie" to movies, "show" to shows).flatMap { (kind, titles) ->
        titles.flatMap { t ->
            t.getAsJsonArray("cast").map { Credit(kind, t, it.asJsonArray[0].asInt, "cast", it.asJsonArray[1].asString) } +
                    t.getAsJsonArray("crew").map { Credit(kind, t, it.asJsonArray[0].asInt, it.asJsonArray[1].asString, it.asJsonArray[2].asString) }
        }
    }

internal fun Call.genreNames(item: JsonObject) = item.ints("genres").map { data.getAsJsonObject("genres").str(it.toString())!! }
