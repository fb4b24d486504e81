// TMDb API v3 (api.themoviedb.org/3) for the replacement server: movies, shows, people's images, discover, search,
// find, collections, the sign-in steps and the account's lists (account id = the login, with a session it gave), and the
// pictures of image.tmdb.org.
package replacement

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.imageio.ImageIO

internal fun tmdb(c: Call): Reply? {
    // Any non-blank api_key passes here, while TMDb checks the key and answers status 7 for one it
    // does not know.
    if (c.query["api_key"].isNullOrBlank()) return Reply(401, status(7, "Invalid API key: You must be granted a valid key."))
    val notFound = Reply(404, status(34, "The resource you requested could not be found."))
    c.on("GET", "movie/popular")?.let { return ok(c.results(c.movies.sortedByDescending { it.num("popularity") }.map { c.tmdbTitle("movie", it, false) })) }
    for (kind in listOf("movie", "tv")) {
        c.on("GET", "$kind/*")?.let { (id) ->
            val t = c.tmdbFind(kind, id) ?: return notFound
            val o = c.tmdbTitle(kind, t, true)
            // Only external_ids, keywords, images and similar are filled in, and other
            // append_to_response values such as credits or videos are skipped without an error,
            // where TMDb would append them.
            for (item in (c.query["append_to_response"] ?: "").split(',')) when (item) {
                "external_ids" -> o.add(item, json("id" to t.int("tmdb"), "imdb_id" to t.str("imdb")))
                "keywords" -> o.add(item, json("id" to t.int("tmdb"), (if (kind == "movie") "keywords" else "results") to
                        t.ints("keywords").map { json("id" to it, "name" to c.data.getAsJsonObject("keywords").str(it.toString())) }))
                "images" -> o.add(item, tmdbImages(kind, t))
                "similar" -> o.add(item, c.results(c.titlesOf(kind).filter { it !== t && it.ints("genres").any { g -> g in t.ints("genres") } }
                        .sortedByDescending { it.num("popularity") }.map { c.tmdbTitle(kind, it, false) }))
            }
            return ok(o)
        }
        c.on("GET", "$kind/*/images")?.let { (id) -> return c.tmdbFind(kind, id)?.let { ok(tmdbImages(kind, it)) } ?: notFound }
    }
    c.on("GET", "person/*/images")?.let { (id) ->
        val p = c.people.firstOrNull { it.int("tmdb").toString() == id } ?: return notFound
        return ok(json("id" to p.int("tmdb"), "profiles" to listOf(image(profilePath(p), 1000, 1500))))
    }
    c.on("GET", "account/*/*/*")?.let { (account, list, type) ->
        val a = c.state.getAsJsonObject("tmdb")
        if ((account != a.str("login") && account != a.int("id").toString()) ||
                !c.state.getAsJsonArray("tmdbSessions").contains(JsonPrimitive(c.query["session_id"] ?: "")))
            return Reply(401, status(3, "Authentication failed: You do not have permissions to access the service."))
        val kind = if (type == "movies") "movie" else "tv"
        val entries = a.getAsJsonArray(list + "_" + type) ?: return notFound
        return ok(c.results(entries.map { e ->
            val id = if (e.isJsonArray) e.asJsonArray[0].asInt else e.asInt
            c.tmdbTitle(kind, c.tmdbFind(kind, id.toString())!!, false).apply { if (e.isJsonArray) add("rating", e.asJsonArray[1]) }
        }))
    }
    val tokens = c.state.getAsJsonObject("tmdbTokens")
    val expires = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString().replace("T", " ").replace("Z", " UTC")
    c.on("GET", "authentication/token/new")?.let {
        val token = newId()
        // A request token here stays valid until it is used, even though expires_at says an hour,
        // while TMDb stops accepting it after that hour.
        tokens.addProperty(token, false)
        return ok(json("success" to true, "expires_at" to expires, "request_token" to token))
    }
    c.on("GET", "authentication/token/validate_with_login")?.let {
        val token = c.query["request_token"] ?: ""
        if (!tokens.has(token)) return Reply(401, status(33, "Invalid request token: The request token is either expired or invalid."))
        val a = c.state.getAsJsonObject("tmdb")
        if (c.query["username"] != a.str("login") || c.query["password"] != a.str("password"))
            return Reply(401, status(30, "Invalid username and/or password: You did not provide a valid login."))
        tokens.addProperty(token, true)
        return ok(json("success" to true, "expires_at" to expires, "request_token" to token))
    }
    c.on("GET", "authentication/session/new")?.let {
        val token = c.query["request_token"] ?: ""
        if (tokens.get(token)?.asBoolean != true) return Reply(401, status(17, "Session denied."))
        tokens.remove(token)
        val session = newId()
        c.state.getAsJsonArray("tmdbSessions").add(session)
        return ok(json("success" to true, "session_id" to session))
    }
    c.on("GET", "discover/movie")?.let {
        val (field, order) = (c.query["sort_by"] ?: "popularity.desc").split('.').let { it[0] to it.getOrElse(1) { "desc" } }
        val sorter: Comparator<JsonObject> = when (field) {
            "primary_release_date", "release_date" -> compareBy { it.str("released") }
            "revenue" -> compareBy { it.int("revenue") }
            "original_title" -> compareBy { it.str("title") }
            "vote_average" -> compareBy { it.num("rating") }
            else -> compareBy { it.num("popularity") }
        }
        return ok(c.results(c.movies.filter {
            has(c.query["with_genres"], it.ints("genres")) && has(c.query["with_keywords"], it.ints("keywords")) &&
                    it.str("released")!! >= (c.query["primary_release_date.gte"] ?: "") &&
                    it.str("released")!! <= (c.query["primary_release_date.lte"] ?: "9999")
        }.sortedWith(if (order == "asc") sorter else sorter.reversed()).map { c.tmdbTitle("movie", it, false) }))
    }
    c.on("GET", "search/movie")?.let {
        return ok(c.results(c.movies.filter { matches(it.str("title") + " " + it.int("year"), c.query["query"] ?: "") }
                .map { c.tmdbTitle("movie", it, false) }))
    }
    // The external_source parameter that TMDb requires is ignored here, and the id is compared
    // with IMDb ids only.
    c.on("GET", "find/*")?.let { (id) ->
        return ok(json("movie_results" to c.movies.filter { it.str("imdb") == id }.map { c.tmdbTitle("movie", it, false) },
                "person_results" to c.people.filter { it.str("imdb") == id }
                .map { json("id" to it.int("tmdb"), "name" to it.str("name"), "profile_path" to profilePath(it)) },
                "tv_results" to c.shows.filter { it.str("imdb") == id }.map { c.tmdbTitle("tv", it, false) },
                "tv_episode_results" to JsonArray(), "tv_season_results" to JsonArray()))
    }
    c.on("GET", "collection/*")?.let { (id) ->
        val col = c.data.list("collections").firstOrNull { it.int("id").toString() == id } ?: return notFound
        return ok(collection(col).apply {
            add("overview", col.get("overview"))
            add("parts", element(col.ints("parts").map { c.byTrakt("movie", it)!! }.sortedBy { it.str("released") }
                    .map { c.tmdbTitle("movie", it, false) }))
        })
    }
    return null
}

private fun status(code: Int, message: String) = json("success" to false, "status_code" to code, "status_message" to message)

/** with_genres / with_keywords: ids joined by "," (all of them) or "|" (any of them); none given matches all. */
private fun has(wanted: String?, ids: List<Int>): Boolean {
    if (wanted.isNullOrEmpty()) return true
    val want = wanted.split(',', '|').mapNotNull { it.trim().toIntOrNull() }
    return if ('|' in wanted) want.any { it in ids } else ids.containsAll(want)
}

private fun Call.titlesOf(kind: String) = if (kind == "movie") movies else shows

/** By TMDb id or IMDb id. */
private fun Call.tmdbFind(kind: String, id: String) = titlesOf(kind).firstOrNull { it.int("tmdb").toString() == id || it.str("imdb") == id }

/** A results page of 20, as TMDb pages them. */
private fun Call.results(all: List<JsonObject>): JsonObject {
    val page = int("page", 1).coerceAtLeast(1)
    return json("page" to page, "results" to all.drop((page - 1) * 20).take(20), "total_pages" to (all.size + 19) / 20, "total_results" to all.size)
}

private fun collection(col: JsonObject) = json("id" to col.int("id"), "name" to col.str("name"),
        "poster_path" to "/" + slug(col.str("name")!!) + "-poster.jpg", "backdrop_path" to "/" + slug(col.str("name")!!) + "-backdrop.jpg")

/** A movie ("movie") or show ("tv"), as in lists or, full, as its summary. */
private fun Call.tmdbTitle(kind: String, t: JsonObject, full: Boolean): JsonObject {
    val trakt = if (kind == "movie") "movie" else "show"
    // original_language is always en here, and further down origin_country is always US, homepage
    // is empty and the one network has id 1, for every title, while TMDb gives each title's own
    // values.
    val o = json("id" to t.int("tmdb"), "overview" to t.str("overview"), "poster_path" to posterPath(trakt, t),
            "backdrop_path" to backdropPath(trakt, t), "popularity" to t.num("popularity"), "vote_average" to t.num("rating"),
            "vote_count" to t.int("votes"), "original_language" to "en")
    if (kind == "movie") {
        listOf("title", "original_title").forEach { o.addProperty(it, t.str("title")) }
        o.addProperty("release_date", t.str("released"))
        o.addProperty("adult", false)
        o.addProperty("video", false)
    } else {
        listOf("name", "original_name").forEach { o.addProperty(it, t.str("title")) }
        o.addProperty("first_air_date", t.str("first_aired")!!.substring(0, 10))
        o.add("origin_country", element(listOf("US")))
    }
    if (!full) o.add("genre_ids", t.getAsJsonArray("genres"))
    else {
        o.add("genres", element(t.ints("genres").zip(genreNames(t)).map { (id, name) -> json("id" to id, "name" to name) }))
        o.addProperty("homepage", "")
        if (kind == "movie") {
            o.addProperty("imdb_id", t.str("imdb"))
            listOf("budget", "revenue", "runtime").forEach { o.addProperty(it, t.int(it)) }
            o.addProperty("tagline", t.str("tagline"))
            o.addProperty("status", if (isReleased("movie", t)) "Released" else "Post Production")
            o.add("belongs_to_collection", element(data.list("collections").firstOrNull { it.int("id") == t.int("collection") }?.let { collection(it) }))
        } else {
            val eps = episodes(t)
            o.addProperty("status", mapOf("ended" to "Ended", "canceled" to "Canceled", "returning series" to "Returning Series")[t.str("status")] ?: "Planned")
            o.addProperty("in_production", t.str("status") == "returning series" || t.str("status") == "planned")
            o.addProperty("last_air_date", eps.lastOrNull { it.aired }?.firstAired?.substring(0, 10))
            o.add("networks", element(listOf(json("id" to 1, "name" to t.str("network")))))
            o.add("episode_run_time", element(listOf(t.int("runtime"))))
            o.addProperty("number_of_seasons", eps.last().season)
            o.addProperty("number_of_episodes", eps.size)
            o.add("seasons", element(eps.groupBy { it.season }.map { (n, list) ->
                json("id" to t.int("tmdb") * 100 + n, "season_number" to n, "episode_count" to list.size,
                        "air_date" to list[0].firstAired.substring(0, 10), "name" to "Season $n")
            }))
        }
    }
    return o
}

private fun tmdbImages(kind: String, t: JsonObject): JsonObject {
    val trakt = if (kind == "movie") "movie" else "show"
    return json("id" to t.int("tmdb"), "backdrops" to listOf(image(backdropPath(trakt, t), 1920, 1080)),
            "posters" to listOf(image(posterPath(trakt, t), 1000, 1500)))
}

private fun image(path: String, width: Int, height: Int) = json("file_path" to path, "width" to width, "height" to height,
        "aspect_ratio" to width.toDouble() / height, "iso_639_1" to null, "vote_average" to 0, "vote_count" to 0)

/**
 * image.tmdb.org/t/p/{size}/{file}: the catalogue's posters, backdrops and profile pictures, as JPEGs of one colour at
 * the size the images lists give, scaled to a "w" (width) or "h" (height) size.
 */
internal fun tmdbImage(c: Call): Reply? {
    val (size, file) = c.on("GET", "*/*") ?: return null
    val path = "/$file"
    val kinds = c.movies.map { "movie" to it } + c.shows.map { "show" to it }
    val (width, height) = when (path) {
        in kinds.map { (kind, t) -> posterPath(kind, t) } + c.people.map { profilePath(it) } -> 1000 to 1500
        in kinds.map { (kind, t) -> backdropPath(kind, t) } -> 1920 to 1080
        else -> return Reply(404, null)
    }
    // Any size string is drawn here, scaled from the listed size, so w500 of a 1000x1500 poster
    // gives scale 0.5 and 500x750, and "original" has no number after its first letter and keeps
    // scale 1; TMDb serves only its configured sizes.
    val scale = size.drop(1).toDoubleOrNull()?.div(if (size[0] == 'h') height else width) ?: 1.0
    return jpeg(path, (width * scale).toInt(), (height * scale).toInt())
}

/** A JPEG of the given size in one colour, computed from the picture's path: every picture host's answer. */
internal fun jpeg(path: String, width: Int, height: Int): Reply {
    val picture = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    // Every picture is one flat colour taken from the hash of its path, not the real artwork a
    // host would send.
    picture.createGraphics().apply { color = Color(path.hashCode() and 0xffffff); fillRect(0, 0, width, height) }
    return Reply(200, null, image = ByteArrayOutputStream().also { ImageIO.write(picture, "jpg", it) }.toByteArray())
}
