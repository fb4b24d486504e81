// Reddit (search.json, r/{subreddit}/top.json), Imgur (3/gallery/search/top), the YouTube Data API v3 (channels,
// playlistItems, search) and the app's Firebase database (collections.json) for the replacement server, and the
// pictures their answers link to: Reddit thumbnails, Imgur covers and YouTube thumbnails.
package replacement

import com.google.gson.JsonObject
import java.time.Instant

internal fun reddit(c: Call): Reply? {
    val threads = c.data.list("reddit")
    c.on("GET", "search.json")?.let {
        // Ranks by score whatever the sort parameter says, takes any limit and never gives an
        // after cursor; Reddit's search ranks by relevance unless asked otherwise, caps limit at
        // 100 and pages with after.
        return ok(listing(threads.filter { matches(it.str("title")!!, c.query["q"] ?: "") }.sortedByDescending { it.int("score") }.take(c.int("limit", 25))))
    }
    c.on("GET", "r/*/top.json")?.let { (sub) ->
        val hours = mapOf("hour" to 1, "day" to 24, "week" to 168, "month" to 720, "year" to 8760)[c.query["t"] ?: "day"] ?: Int.MAX_VALUE
        return ok(listing(threads.filter { it.str("sub").equals(sub, true) && it.int("hours") <= hours }
                .sortedByDescending { it.int("score") }.take(c.int("limit", 25))))
    }
    return null
}

/** A Reddit listing of threads; their age in the data ("hours") counts back from now. */
private fun listing(threads: List<JsonObject>) = json("kind" to "Listing", "data" to json("after" to null, "before" to null,
        "children" to threads.map {
            val self = it.has("self")
            val permalink = "/r/${it.str("sub")}/comments/${it.str("id")}/${slug(it.str("title")!!).replace('-', '_')}/"
            json("kind" to "t3", "data" to json("id" to it.str("id"), "name" to "t3_" + it.str("id"), "title" to it.str("title"),
                    "created_utc" to Instant.now().epochSecond - it.int("hours") * 3600L, "num_comments" to it.int("comments"),
                    "score" to it.int("score"), "thumbnail" to if (self) "self" else "https://b.thumbs.redditmedia.com/${it.str("id")}.jpg",
                    "url" to (it.str("url") ?: "https://www.reddit.com$permalink"), "permalink" to permalink, "is_self" to self,
                    "subreddit" to it.str("sub"), "author" to it.str("author")))
        }))

/** b.thumbs.redditmedia.com/{id}.jpg: a link thread's thumbnail, 140 pixels square. */
internal fun redditThumbnail(c: Call): Reply? = c.on("GET", "*")?.let { (file) ->
    c.data.list("reddit").firstOrNull { !it.has("self") && it.str("id") + ".jpg" == file }?.let { jpeg("/$file", 140, 140) }
}

/** i.imgur.com/{cover}.jpg: a post's cover, at the post's size. */
internal fun imgurCover(c: Call): Reply? = c.on("GET", "*")?.let { (file) ->
    c.data.list("imgur").firstOrNull { it.str("cover") + ".jpg" == file }?.let { jpeg("/$file", it.int("w"), it.int("h")) }
}

internal fun imgur(c: Call): Reply? {
    // Any non-blank Authorization header is accepted; Imgur checks the Client-ID or bearer token
    // in it.
    if (c.headers.getFirst("Authorization").isNullOrBlank()) return Reply(401, json("data" to json("error" to "Authentication required",
            "request" to "/3/" + c.path.joinToString("/"), "method" to c.method), "success" to false, "status" to 401))
    c.on("GET", "gallery/search/top")?.let {
        return ok(json("data" to c.data.list("imgur").filter { matches(it.str("title")!!, c.query["q"] ?: "") }.map {
            json("id" to it.str("id"), "title" to it.str("title"), "link" to "https://imgur.com/a/" + it.str("id"), "cover" to it.str("cover"),
                    "width" to it.int("w"), "height" to it.int("h"), "cover_width" to it.int("w"), "cover_height" to it.int("h"),
                    "is_album" to true, "images_count" to it.int("count"))
        }, "success" to true, "status" to 200))
    }
    return null
}

internal fun youtube(c: Call): Reply? {
    // Any non-blank key passes; YouTube rejects keys it did not issue.
    if (c.query["key"].isNullOrBlank())
        return Reply(403, json("error" to json("code" to 403, "message" to "The request is missing a valid API key.")))
    val channel = c.data.getAsJsonObject("youtube").getAsJsonObject("channel")
    val uploads = "UU" + channel.str("id")!!.substring(2)
    val videos = c.data.getAsJsonObject("youtube").list("videos").sortedByDescending { it.str("at") }
    fun snippet(v: JsonObject) = json("publishedAt" to v.str("at"), "channelId" to channel.str("id"), "title" to v.str("title"),
            "description" to "", "channelTitle" to channel.str("title"), "thumbnails" to
            thumbnails.entries.associate { (size, width) ->
                size to json("url" to "https://i.ytimg.com/vi/${v.str("id")}/" + thumbnailFile(size), "width" to width, "height" to width * 3 / 4)
            })
    val max = c.int("maxResults", 5)
    c.on("GET", "channels")?.let {
        val items = if (channel.str("username").equals(c.query["forUsername"], true)) listOf(json("kind" to "youtube#channel",
                "id" to channel.str("id"), "contentDetails" to json("relatedPlaylists" to json("likes" to "LL" + uploads.substring(2),
                "favorites" to "FL" + uploads.substring(2), "uploads" to uploads)))) else emptyList()
        return ok(json("kind" to "youtube#channelListResponse", "pageInfo" to json("totalResults" to items.size, "resultsPerPage" to 5), "items" to items))
    }
    c.on("GET", "playlistItems")?.let {
        if (c.query["playlistId"] != uploads) return Reply(404, json("error" to json("code" to 404,
                "message" to "The playlist identified with the request's playlistId parameter cannot be found.")))
        // pageToken is ignored and no nextPageToken is given, so only the first maxResults videos
        // can be reached, and maxResults has no cap; YouTube pages with tokens and allows at most
        // 50.
        return ok(json("kind" to "youtube#playlistItemListResponse", "pageInfo" to json("totalResults" to videos.size, "resultsPerPage" to max),
                "items" to videos.take(max).mapIndexed { i, v ->
                    json("kind" to "youtube#playlistItem", "id" to uploads + i, "snippet" to snippet(v).apply {
                        addProperty("playlistId", uploads)
                        addProperty("position", i)
                        add("resourceId", json("kind" to "youtube#video", "videoId" to v.str("id")))
                    })
                }))
    }
    c.on("GET", "search")?.let {
        // Only videos, newest first; YouTube's search also finds channels and playlists unless
        // type is set, and it ranks by relevance by default.
        val found = videos.filter { matches(it.str("title")!!, c.query["q"] ?: "") }
        return ok(json("kind" to "youtube#searchListResponse", "pageInfo" to json("totalResults" to found.size, "resultsPerPage" to max),
                "items" to found.take(max).map { json("kind" to "youtube#searchResult", "id" to json("kind" to "youtube#video", "videoId" to it.str("id")),
                "snippet" to snippet(it)) }))
    }
    return null
}

/** YouTube's thumbnail sizes and their widths; each is 3/4 as high as wide. */
private val thumbnails = mapOf("default" to 120, "medium" to 320, "high" to 480)

private fun thumbnailFile(size: String) = (if (size == "medium") "mq" else if (size == "high") "hq" else "") + "default.jpg"

/** i.ytimg.com/vi/{id}/{file}: a video's thumbnail at the listing's size, of one colour for the video. */
internal fun youtubeThumbnail(c: Call): Reply? {
    val (id, file) = c.on("GET", "vi/*/*") ?: return null
    // Every size is served 3/4 as high as wide, so medium comes out at 320 x 240, unlike YouTube's
    // 320 x 180.
    val width = thumbnails.entries.firstOrNull { thumbnailFile(it.key) == file }?.value ?: return null
    return if (c.data.getAsJsonObject("youtube").list("videos").any { it.str("id") == id }) jpeg("/$id", width, width * 3 / 4) else null
}

/** collections.json: the header pages, each a Trakt list (its name, the backdrop of its first title). */
internal fun firebase(c: Call): Reply? {
    val firebase = c.data.getAsJsonObject("firebase")
    c.on("GET", "collections.json")?.let {
        return ok(element(firebase.getAsJsonArray("collections").map { it.asJsonArray }.mapNotNull { pair ->
            val user = pair[0].asString
            c.user(user)?.let { u -> c.findList(u, pair[1].asString) }?.let { list ->
                val first = list.list("items").first()
                val kind = if (first.has("movie")) "movie" else "show"
                json("title" to list.str("name"), "image" to IMAGES + "w780" + backdropPath(kind, c.byTrakt(kind, first.int(kind))!!),
                        "trakt_collection" to pair[1].asString, "trakt_user" to user)
            }
        }))
    }
    return null
}
