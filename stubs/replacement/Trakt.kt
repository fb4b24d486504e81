// Trakt API v2 (api-v2launch.trakt.tv) for the replacement server: titles, people, search, users and the
// signed-in user's sync, lists, check-in, follows and recommendations. Page 0 is the first page. Also the users'
// avatars (walter.trakt.tv).
package replacement

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

internal fun trakt(c: Call): Reply? {
    if (c.path.isEmpty()) return null
    // Any non-blank trakt-api-key is accepted here, while Trakt checks it against registered apps.
    if (c.headers.getFirst("trakt-api-key").isNullOrBlank()) return Reply(403, json("error" to "Invalid API key"))
    // Any non-empty bearer token counts as signed in, even one this server never issued, and every
    // signed-in call acts as state's me; Trakt checks the token and maps it to its own user.
    val signedIn = !c.headers.getFirst("Authorization")?.removePrefix("Bearer")?.trim().isNullOrEmpty()
    val own = c.path[0] in listOf("sync", "checkin", "recommendations") || c.path.getOrNull(2) == "progress" ||
            (c.path[0] == "users" && (c.path.getOrNull(1) == "me" || c.method != "GET"))
    if (own && !signedIn) return Reply(401, json("error" to "Unauthorized"))

    c.on("POST", "oauth/token")?.let {
        // A token pair is issued without checking the code, client id, secret or redirect uri that
        // Trakt verifies, and each call gives a fresh pair.
        return ok(json("access_token" to newId(), "token_type" to "bearer", "expires_in" to 7776000,
                "refresh_token" to newId(), "scope" to "public", "created_at" to Instant.now().epochSecond))
    }
    c.on("GET", "movies/boxoffice")?.let {
        return c.page(c.movies.filter { it.int("boxoffice") > 0 }.sortedByDescending { it.int("boxoffice") }
                .map { json("revenue" to it.int("boxoffice"), "movie" to c.title("movie", it)) })
    }
    c.on("GET", "shows/popular")?.let {
        return c.page(c.released("show").sortedByDescending { it.num("rating") * it.int("votes") }.map { c.title("show", it) })
    }
    for (kind in listOf("movie", "show")) {
        val kinds = kind + "s"
        c.on("GET", "$kinds/trending")?.let {
            return c.page(c.released(kind).sortedByDescending { it.int("watchers") }
                    .map { json("watchers" to it.int("watchers"), kind to c.title(kind, it)) })
        }
        c.on("GET", "$kinds/anticipated")?.let {
            return c.page(c.titles(kind).filter { !c.isReleased(kind, it) }.sortedByDescending { c.listCount(kind, it) }
                    .map { json("list_count" to c.listCount(kind, it), kind to c.title(kind, it)) })
        }
        c.on("GET", "$kinds/played/*")?.let {
            return c.page(c.released(kind).sortedByDescending { it.int("plays") }.map {
                json("watcher_count" to c.users().count { (_, u) -> c.watched(u, kind, it) }, "play_count" to it.int("plays"),
                        "collected_count" to c.users().count { (_, u) -> c.has(u, "collection", kind, it.int("trakt")) }, kind to c.title(kind, it))
            })
        }
        c.on("GET", "$kinds/*")?.let { (id) -> return c.find(kind, id)?.let { ok(c.title(kind, it)) } ?: notFound() }
        c.on("GET", "$kinds/*/people")?.let { (id) ->
            val t = c.find(kind, id) ?: return notFound()
            return ok(c.creditsJson(c.credits.filter { it.title === t }) { "person" to c.person(c.byTrakt("person", it.person)!!) })
        }
        c.on("GET", "$kinds/*/comments")?.let { (id) ->
            val t = c.find(kind, id) ?: return notFound()
            return c.page(c.data.list("comments").filter { it.int(kind) == t.int("trakt") }.sortedByDescending { iso(it.str("at")) }
                    .map { c.comment(it, kind, t) })
        }
    }
    c.on("GET", "shows/*/seasons")?.let { (id) ->
        val show = c.find("show", id) ?: return notFound()
        val withEpisodes = "episodes" in (c.query["extended"] ?: "").split(',')
        return ok(element(episodes(show).groupBy { it.season }.map { (n, eps) ->
            json("number" to n, "ids" to json("trakt" to show.int("trakt") * 1000 + n * 100), "rating" to show.num("rating"),
                    "episode_count" to eps.size, "aired_episodes" to eps.count { it.aired }, "title" to "Season $n",
                    "first_aired" to eps[0].firstAired, "network" to show.str("network"))
                    .apply { if (withEpisodes) add("episodes", element(eps.map { episode(it) })) }
        }))
    }
    c.on("GET", "shows/*/progress/watched")?.let { (id) ->
        val show = c.find("show", id) ?: return notFound()
        // reset_at is always null and no season is ever hidden here, whatever the user set on
        // Trakt.
        val watched = c.user("me")!!.list("history").filter { it.has("episode") }.groupBy { it.int("episode") }
                .mapValues { (_, plays) -> plays.maxOf { iso(it.str("at"))!! } }
        val aired = episodes(show).filter { it.aired }
        return ok(json("aired" to aired.size, "completed" to aired.count { it.trakt in watched },
                "last_watched_at" to aired.mapNotNull { watched[it.trakt] }.maxOrNull(), "reset_at" to null,
                "seasons" to aired.groupBy { it.season }.map { (n, eps) ->
                    json("number" to n, "aired" to eps.size, "completed" to eps.count { it.trakt in watched },
                            "episodes" to eps.map { json("number" to it.number, "completed" to (it.trakt in watched), "last_watched_at" to watched[it.trakt]) })
                },
                "hidden_seasons" to JsonArray(), "next_episode" to aired.firstOrNull { it.trakt !in watched }?.let { episode(it) },
                "last_episode" to aired.lastOrNull { it.trakt in watched }?.let { episode(it) }))
    }
    c.on("GET", "search")?.let {
        val query = c.query["query"] ?: ""
        return c.page((c.query["type"] ?: "movie,show").split(',').flatMap { kind ->
            c.titles(kind).filter { matches(c.text(it), query) }.map {
                // score here is the share of the title-and-year words that the query covers, so a
                // 2-word query on a 4-word text gives 50.0; it is not Trakt's own relevance score.
                json("type" to kind, "score" to 100.0 * words(query).size / words(c.text(it)).size,
                        kind to c.title(kind, it))
            }
        }.sortedByDescending { it["score"].asDouble })
    }
    c.on("GET", "people/*")?.let { (id) -> return c.find("person", id)?.let { ok(c.person(it)) } ?: notFound() }
    for (kind in listOf("movie", "show")) c.on("GET", "people/*/${kind}s")?.let { (id) ->
        val p = c.find("person", id) ?: return notFound()
        return ok(c.creditsJson(c.credits.filter { it.person == p.int("trakt") && it.kind == kind }) { kind to c.title(kind, it.title) })
    }
    if (c.path[0] == "users") return usersApi(c)
    c.on("POST", "sync/*")?.let { (list) -> return c.sync(list, false) }
    c.on("POST", "sync/*/remove")?.let { (list) -> return c.sync(list, true) }
    c.on("GET", "sync/*/*")?.let { (list, type) -> return c.library(c.user("me")!!, list, type) }
    c.on("POST", "checkin")?.let {
        c.checkin()?.let { return Reply(409, json("expires_at" to it.str("expires_at"))) }
        // Only a movie check-in is handled here, while Trakt also checks in episodes.
        val m = c.resolve("movie", c.body!!.asJsonObject.getAsJsonObject("movie").getAsJsonObject("ids")) ?: return notFound()
        val start = Instant.now().truncatedTo(ChronoUnit.MILLIS)
        c.state.add("checkin", json("movie" to m.int("trakt"), "started_at" to start.toString(),
                "expires_at" to start.plus(m.int("runtime").toLong(), ChronoUnit.MINUTES).toString()))
        return Reply(201, json("id" to start.toEpochMilli(), "watched_at" to start.toString(),
                "sharing" to json("twitter" to false, "tumblr" to false), "movie" to c.title("movie", m)))
    }
    c.on("DELETE", "checkin")?.let {
        c.state.add("checkin", JsonNull.INSTANCE)
        return Reply(204, null)
    }
    c.on("GET", "recommendations/*")?.let { (kinds) ->
        val kind = kinds.removeSuffix("s")
        val me = c.user("me")!!
        // Recommendations here are the released titles the user has not collected, watchlisted,
        // rated, dismissed or watched, with the best rated first, whereas Trakt personalises them.
        return ok(element(c.released(kind).filter { t ->
            listOf("collection", "watchlist", "ratings", "dismissed").none { c.has(me, it, kind, t.int("trakt")) } && !c.watched(me, kind, t)
        }.sortedByDescending { it.num("rating") }.take(c.int("limit", 10)).map { c.title(kind, it) }))
    }
    c.on("DELETE", "recommendations/*/*")?.let { (kinds, id) ->
        val kind = kinds.removeSuffix("s")
        val t = c.find(kind, id) ?: return notFound()
        c.user("me")!!.getAsJsonArray("dismissed").add(json(kind to t.int("trakt")))
        return Reply(204, null)
    }
    return null
}

private fun usersApi(c: Call): Reply? {
    val name = if (c.path.getOrNull(1) == "me") c.state.str("me")!! else c.path.getOrNull(1) ?: return null
    val u = c.user(name) ?: return notFound()
    val mine = name == c.state.str("me")
    c.on("GET", "users/*")?.let { return ok(c.userJson(name)) }
    c.on("GET", "users/*/stats")?.let { return ok(c.stats(name, u)) }
    c.on("GET", "users/me/watching")?.let {
        val checkin = c.checkin() ?: return Reply(204, null)
        return ok(json("expires_at" to checkin.str("expires_at"), "started_at" to checkin.str("started_at"), "action" to "checkin",
                "type" to "movie", "movie" to c.title("movie", c.byTrakt("movie", checkin.int("movie"))!!)))
    }
    c.on("GET", "users/*/lists")?.let { return ok(element(u.list("lists").map { c.listJson(name, it) })) }
    c.on("DELETE", "users/*/lists/*")?.let { (_, id) ->
        val list = c.findList(u, id) ?: return notFound()
        if (!mine) return Reply(403, json("error" to "Forbidden"))
        u.getAsJsonArray("lists").remove(list)
        return Reply(204, null)
    }
    c.on("GET", "users/*/lists/*/items")?.let { (_, id) ->
        val list = c.findList(u, id) ?: return notFound()
        return ok(element(list.list("items").mapIndexed { i, item ->
            val kind = kindOf(item)
            json("rank" to i + 1, "id" to i + 1, "listed_at" to iso(item.str("at") ?: list.str("updated_at")), "type" to kind,
                    kind to c.title(kind, c.byTrakt(kind, item.int(kind))!!))
        }))
    }
    c.on("POST", "users/*/lists/*/items")?.let { (_, id) ->
        val list = c.findList(u, id) ?: return notFound()
        if (!mine) return Reply(403, json("error" to "Forbidden"))
        val (found, notFound) = c.bodyItems()
        val added = counts()
        val existing = counts()
        for ((kind, t, _) in found) {
            if (c.has(list, "items", kind, t)) existing.inc(kind) else {
                list.getAsJsonArray("items").add(json(kind to t, "at" to now()))
                added.inc(kind)
            }
        }
        list.addProperty("updated_at", now())
        return Reply(201, json("added" to added, "existing" to existing, "not_found" to notFound))
    }
    c.on("GET", "users/*/*/*")?.let { (_, list, type) -> return c.library(u, list, type) }
    c.on("POST", "users/*/follow")?.let {
        // Every follow is approved at once here, even of a private user, whereas Trakt leaves such
        // a request pending with no approved_at.
        val following = c.user("me")!!.getAsJsonArray("following")
        val at = following.map { it.asJsonObject }.firstOrNull { it.str("user") == name }?.str("at")
                ?: now().also { following.add(json("user" to name, "at" to it)) }
        return Reply(201, json("approved_at" to iso(at), "user" to c.userJson(name)))
    }
    c.on("GET", "users/*/following")?.let {
        return ok(element(u.list("following").map { json("followed_at" to iso(it.str("at")), "user" to c.userJson(it.str("user")!!)) }))
    }
    c.on("GET", "users/*/followers")?.let {
        return ok(element(c.users().mapNotNull { (other, o) ->
            o.list("following").firstOrNull { it.str("user") == name }?.let { json("followed_at" to iso(it.str("at")), "user" to c.userJson(other)) }
        }))
    }
    return null
}

internal fun notFound() = Reply(404, json("error" to "Not found"))

/** One page of items, with Trakt's pagination headers. Pages past the last wrap around to the first. */
private fun Call.page(items: List<Any>): Reply {
    val limit = int("limit", 10).coerceAtLeast(1)
    val pages = maxOf(1, (items.size + limit - 1) / limit)
    // Past the last page Trakt answers an empty array, while this wraps round, so with 3 pages
    // page 4 gives page 1.
    val page = (int("page", 1).coerceAtLeast(1) - 1) % pages + 1
    return ok(element(items.drop((page - 1) * limit).take(limit)), mapOf("X-Pagination-Page" to "$page",
            "X-Pagination-Limit" to "$limit", "X-Pagination-Page-Count" to "$pages", "X-Pagination-Item-Count" to "${items.size}"))
}

internal fun Call.titles(kind: String) = if (kind == "movie") movies else shows

internal fun Call.isReleased(kind: String, t: JsonObject) = past(if (kind == "movie") t.str("released") else t.str("first_aired"))

private fun Call.released(kind: String) = titles(kind).filter { isReleased(kind, it) }

private fun Call.text(t: JsonObject) = t.str("title") + " " + t.int("year")

private fun Call.listCount(kind: String, t: JsonObject) =
        users().sumOf { (_, u) -> (if (has(u, "watchlist", kind, t.int("trakt"))) 1 else 0) + u.list("lists").count { has(it, "items", kind, t.int("trakt")) } }

internal fun Call.users() = state.getAsJsonObject("users").entrySet().map { it.key to it.value.asJsonObject }

/** A user by name; "me" is the signed-in user. */
internal fun Call.user(name: String): JsonObject? = state.getAsJsonObject("users").getAsJsonObject(if (name == "me") state.str("me") else name)

internal fun Call.findList(u: JsonObject, id: String) = u.list("lists").firstOrNull { it.int("trakt").toString() == id || slug(it.str("name")!!) == id }

private fun kindOf(entry: JsonObject) = listOf("movie", "show", "episode").first { entry.has(it) }

/** Whether the entries (a user's watchlist, collection, ratings, dismissed, or a list's items) hold the title. */
private fun Call.has(owner: JsonObject, entries: String, kind: String, trakt: Int) = owner.list(entries).any { it.has(kind) && it.int(kind) == trakt }

private fun Call.watched(u: JsonObject, kind: String, t: JsonObject) = u.list("history").any {
    if (kind == "movie") it.int("movie") == t.int("trakt") else it.int("episode") / 1000 == t.int("trakt")
}

private fun Call.checkin() = state.get("checkin").takeUnless { it.isJsonNull }?.asJsonObject?.takeUnless { past(it.str("expires_at")) }

private fun images(kind: String, t: JsonObject): JsonObject {
    val backdrop = backdropPath(kind, t)
    return json("poster" to sizes(posterPath(kind, t), "w500", "w185"), "fanart" to sizes(backdrop, "w1280", "w300"),
            "banner" to json("full" to IMAGES + "w780" + backdrop), "thumb" to json("full" to IMAGES + "w780" + backdrop))
}

private fun sizes(path: String, medium: String, thumb: String) =
        json("full" to IMAGES + "original" + path, "medium" to IMAGES + medium + path, "thumb" to IMAGES + thumb + path)

/** A movie or show, always full and with images. */
internal fun Call.title(kind: String, t: JsonObject): JsonObject {
    // language is always en here, while Trakt reports each title's own language.
    val o = json("title" to t.str("title"), "year" to t.int("year"),
            "ids" to json("trakt" to t.int("trakt"), "slug" to slugOf(kind, t), "imdb" to t.str("imdb"), "tmdb" to t.int("tmdb")),
            "overview" to t.str("overview"), "runtime" to t.int("runtime"), "certification" to t.str("certification"),
            "rating" to t.num("rating"), "votes" to t.int("votes"), "language" to "en", "genres" to genreNames(t).map { slug(it) },
            "images" to images(kind, t))
    if (kind == "movie") {
        o.addProperty("tagline", t.str("tagline"))
        o.addProperty("released", t.str("released"))
    } else {
        val airs = t.getAsJsonArray("airs")
        o.add("first_aired", element(t.str("first_aired")))
        o.add("airs", json("day" to airs[0].asString, "time" to airs[1].asString, "timezone" to airs[2].asString))
        o.addProperty("network", t.str("network"))
        o.addProperty("status", t.str("status"))
        o.addProperty("aired_episodes", episodes(t).count { it.aired })
    }
    return o
}

private fun episode(e: Ep) = json("season" to e.season, "number" to e.number, "title" to e.title, "ids" to json("trakt" to e.trakt),
        "first_aired" to e.firstAired, "runtime" to e.show.int("runtime"))

private fun Call.person(p: JsonObject): JsonObject {
    val known = credits.first { it.person == p.int("trakt") }
    return json("name" to p.str("name"), "ids" to json("trakt" to p.int("trakt"), "slug" to slugOf("person", p), "imdb" to p.str("imdb"),
            "tmdb" to p.int("tmdb")), "images" to json("headshot" to sizes(profilePath(p), "h632", "w185"),
            "fanart" to sizes(backdropPath(known.kind, known.title), "w1280", "w300")),
            "biography" to p.str("biography"), "birthday" to p.str("birthday"), "death" to null, "birthplace" to p.str("birthplace"))
}

private fun Call.creditsJson(list: List<Credit>, side: (Credit) -> Pair<String, JsonObject>) = json(
        "cast" to list.filter { it.department == "cast" }.map { json("character" to it.role, side(it)) },
        "crew" to list.filter { it.department != "cast" }.groupBy { it.department }.mapValues { (_, crew) -> crew.map { json("job" to it.role, side(it)) } })

private fun Call.comment(cm: JsonObject, kind: String, t: JsonObject) = json("id" to cm.int("id"), "parent_id" to 0,
        "created_at" to iso(cm.str("at")), "updated_at" to iso(cm.str("at")), "comment" to cm.str("comment"), "spoiler" to false,
        "review" to false, "replies" to cm.int("replies"), "likes" to cm.int("likes"),
        "user_rating" to user(cm.str("user")!!)!!.list("ratings").firstOrNull { it.int(kind) == t.int("trakt") }?.int("rating"),
        "user" to userJson(cm.str("user")!!))

/** walter.trakt.tv/images/users/{name}/avatar.jpg: a user's avatar, 256 pixels square. */
internal fun traktAvatar(c: Call): Reply? =
        c.on("GET", "images/users/*/avatar.jpg")?.let { (name) -> c.user(name)?.let { jpeg("/$name", 256, 256) } }

internal fun Call.userJson(name: String): JsonObject {
    val u = user(name)!!
    // vip_ep is always false and gender always null here, whatever the user has set on Trakt.
    return json("username" to name, "private" to u.get("private"), "name" to u.str("name"), "vip" to u.get("vip"), "vip_ep" to false,
            "ids" to json("slug" to name), "joined_at" to iso(u.str("joined_at")), "location" to u.str("location"),
            "about" to u.str("about"), "gender" to null, "age" to u.int("age"),
            "images" to json("avatar" to json("full" to "https://walter.trakt.tv/images/users/$name/avatar.jpg")))
}

/**
 * Every list here reports public privacy and no comments or likes, and its created_at is its
 * updated_at, unlike Trakt lists, which keep their own values.
 */
private fun Call.listJson(owner: String, l: JsonObject) = json("name" to l.str("name"), "description" to l.str("description"),
        "privacy" to "public", "display_numbers" to false, "allow_comments" to true, "sort_by" to "rank", "sort_how" to "asc",
        "created_at" to iso(l.str("updated_at")), "updated_at" to iso(l.str("updated_at")), "item_count" to l.list("items").size,
        "comment_count" to 0, "likes" to 0, "ids" to json("trakt" to l.int("trakt"), "slug" to slug(l.str("name")!!)),
        "user" to userJson(owner))

private fun Call.stats(name: String, u: JsonObject): JsonObject {
    val history = u.list("history")
    val moviePlays = history.filter { it.has("movie") }
    val episodePlays = history.filter { it.has("episode") }.mapNotNull { episode(it.int("episode")) }
    val comments = data.list("comments").filter { it.str("user") == name }
    fun count(entries: String, kind: String) = u.list(entries).count { it.has(kind) }
    val followers = users().count { (_, o) -> o.list("following").any { it.str("user") == name } }
    val following = u.list("following").map { it.str("user") }
    return json(
            "movies" to json("plays" to moviePlays.size, "watched" to moviePlays.map { it.int("movie") }.distinct().size,
                    "minutes" to moviePlays.sumOf { byTrakt("movie", it.int("movie"))!!.int("runtime") },
                    "collected" to count("collection", "movie"), "ratings" to count("ratings", "movie"), "comments" to comments.count { it.has("movie") }),
            "shows" to json("watched" to episodePlays.map { it.show }.distinct().size, "collected" to count("collection", "show"),
                    "ratings" to count("ratings", "show"), "comments" to comments.count { it.has("show") }),
            "episodes" to json("plays" to episodePlays.size, "watched" to episodePlays.map { it.trakt }.distinct().size,
                    "minutes" to episodePlays.sumOf { it.show.int("runtime") }, "collected" to u.list("collection").filter { it.has("show") }
                    .sumOf { e -> episodes(byTrakt("show", e.int("show"))!!).count { it.aired } }, "ratings" to 0, "comments" to 0),
            "network" to json("followers" to followers, "following" to following.size,
                    "friends" to following.count { f -> user(f!!)!!.list("following").any { it.str("user") == name } }),
            "ratings" to json("total" to u.list("ratings").size,
                    "distribution" to (1..10).associate { r -> r.toString() to u.list("ratings").count { it.int("rating") == r } }))
}

/** A user's watchlist, collection, watched or ratings, of "movies" or "shows". */
private fun Call.library(u: JsonObject, list: String, type: String): Reply? {
    val kind = when (type) { "movies" -> "movie"; "shows" -> "show"; else -> return null }
    fun item(trakt: Int) = title(kind, byTrakt(kind, trakt)!!)
    return ok(element(when (list) {
        "watchlist" -> u.list("watchlist").filter { it.has(kind) }.mapIndexed { i, e ->
            json("rank" to i + 1, "id" to i + 1, "listed_at" to iso(e.str("at")), "type" to kind, kind to item(e.int(kind)))
        }
        "collection" -> u.list("collection").filter { it.has(kind) }.map { e ->
            json("collected_at" to iso(e.str("at")), "updated_at" to iso(e.str("at")), kind to item(e.int(kind)))
        }
        "ratings" -> u.list("ratings").filter { it.has(kind) }.sortedByDescending { iso(it.str("at")) }.map { e ->
            json("rated_at" to iso(e.str("at")), "rating" to e.int("rating"), "type" to kind, kind to item(e.int(kind)))
        }
        "watched" -> if (kind == "movie") u.list("history").filter { it.has("movie") }.groupBy { it.int("movie") }.map { (trakt, plays) ->
            json("plays" to plays.size, "last_watched_at" to plays.maxOf { iso(it.str("at"))!! }, "movie" to item(trakt))
        } else u.list("history").filter { it.has("episode") }.groupBy { it.int("episode") / 1000 }.map { (trakt, plays) ->
            json("plays" to plays.size, "last_watched_at" to plays.maxOf { iso(it.str("at"))!! }, "show" to item(trakt),
                    "seasons" to plays.groupBy { it.int("episode") / 100 % 10 }.map { (season, eps) ->
                        json("number" to season, "episodes" to eps.groupBy { it.int("episode") % 100 }.map { (n, p) ->
                            json("number" to n, "plays" to p.size, "last_watched_at" to p.maxOf { iso(it.str("at"))!! })
                        })
                    })
        }.sortedByDescending { it.str("last_watched_at") }
        else -> return null
    }))
}

private fun counts() = linkedMapOf("movies" to 0, "shows" to 0, "seasons" to 0, "episodes" to 0, "people" to 0)

private fun MutableMap<String, Int>.inc(kind: String, by: Int = 1) {
    put(kind + "s", getValue(kind + "s") + by)
}

/** A movie or show named by its ids (trakt, imdb, slug or tmdb). */
private fun Call.resolve(kind: String, ids: JsonObject?): JsonObject? = ids?.let { i ->
    listOf("trakt", "imdb", "slug").mapNotNull { i.str(it) }.firstNotNullOfOrNull { find(kind, it) }
            ?: i.str("tmdb")?.let { tmdb -> titles(kind).firstOrNull { it.int("tmdb").toString() == tmdb } }
}

/** The body's movies, shows and episodes as (kind, trakt id, item sent), and the not_found answer for the rest
 *  (unknown ids, and ratings outside 1-10 except in a removal, which ignores the rating). */
private fun Call.bodyItems(): Pair<List<Triple<String, Int, JsonObject>>, JsonObject> {
    val notFound = json("movies" to JsonArray(), "shows" to JsonArray(), "seasons" to JsonArray(), "episodes" to JsonArray(), "people" to JsonArray())
    val found = ArrayList<Triple<String, Int, JsonObject>>()
    for (kind in listOf("movie", "show", "episode")) body?.asJsonObject?.list(kind + "s")?.forEach { item ->
        val trakt = if (kind == "episode") item.getAsJsonObject("ids")?.int("trakt")?.takeIf { episode(it) != null }
        else resolve(kind, item.getAsJsonObject("ids"))?.int("trakt")
        if (trakt == null || (path.last() != "remove" && item.has("rating") && item.int("rating") !in 1..10)) notFound.getAsJsonArray(kind + "s").add(item)
        else found.add(Triple(kind, trakt, item))
    }
    return found to notFound
}

/** sync/{history|collection|watchlist|ratings}, adding or removing. A show in history stands for its aired episodes. */
private fun Call.sync(name: String, remove: Boolean): Reply? {
    if (name !in listOf("history", "collection", "watchlist", "ratings")) return null
    val entries = user("me")!!.getAsJsonArray(name)
    val (found, notFound) = bodyItems()
    val done = counts()
    val existing = counts()
    for ((kind, trakt, item) in found) {
        if (name == "ratings" && !remove && !item.has("rating")) {
            notFound.getAsJsonArray(kind + "s").add(item)
            continue
        }
        val targets = if (name == "history" && kind == "show") episodes(byTrakt("show", trakt)!!).filter { it.aired }.map { "episode" to it.trakt }
        else listOf(kind to trakt)
        for ((k, id) in targets) {
            val old = entries.filter { it.asJsonObject.has(k) && it.asJsonObject.int(k) == id }
            if (remove || name == "ratings") old.forEach { entries.remove(it) }
            if (remove) done.inc(k, if (old.isEmpty()) 0 else if (name == "history") old.size else 1)
            else if (old.isNotEmpty() && name != "history" && name != "ratings") existing.inc(k)
            else {
                val at = listOf("watched_at", "collected_at", "rated_at").mapNotNull { item.str(it) }.firstOrNull() ?: now()
                entries.add(json(k to id, "at" to at).apply { if (name == "ratings") addProperty("rating", item.int("rating")) })
                done.inc(k)
            }
        }
    }
    val answer = json((if (remove) "deleted" else "added") to done, "not_found" to notFound)
    if (!remove && name != "history" && name != "ratings") answer.add("existing", element(existing))
    return Reply(if (remove) 200 else 201, answer)
}
