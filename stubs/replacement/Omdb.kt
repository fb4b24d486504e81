// OMDb (www.omdbapi.com, ?i= or ?t=&y=, with tomatoes) and the Rotten Tomatoes API v1.0 (movie_alias.json,
// movies/{id}/reviews.json) for the replacement server. The tomato figures are counted from the critics' reviews.
package replacement

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

internal fun omdb(c: Call): Reply? {
    // No apikey is asked for here; OMDb answers 401 without one.
    if (c.method != "GET" || c.path.isNotEmpty()) return null
    val (kind, t) = listOf("movie", "show").flatMap { kind -> c.titles(kind).map { kind to it } }.firstOrNull { (_, t) ->
        if (c.query["i"] != null) t.str("imdb") == c.query["i"]
        else t.str("title").equals(c.query["t"], true) && (c.query["y"] == null || t.int("year").toString() == c.query["y"])
    } ?: return ok(json("Response" to "False", "Error" to if (c.query["i"] != null) "Incorrect IMDb ID." else "Movie not found!"))
    val credits = c.credits.filter { it.title === t }
    fun names(department: String, withRole: Boolean = false) = credits.filter { it.department == department }
            .joinToString(", ") { c.byTrakt("person", it.person)!!.str("name") + if (withRole) " (${it.role.lowercase()})" else "" }.ifEmpty { "N/A" }
    val number = { n: Number -> String.format(Locale.US, "%,d", n) }
    val reviews = c.reviews(t)
    val fresh = reviews.count { it.str("freshness") == "fresh" }
    val meter = c.tomatoMeter(t)
    val audience = t.getAsJsonArray("audience")
    val eps = if (kind == "show") episodes(t) else emptyList()
    // Language and Country are fixed, tomatoImage is never certified, and tomatoRating is the
    // meter over ten (a meter of 85 gives 8.5); OMDb gives each title's own language and country,
    // a certified image where it applies, and the critics' average rating.
    val o = json("Title" to t.str("title"),
            "Year" to if (kind == "movie") t.int("year").toString() else t.int("year").toString() + "–" +
                    (if (t.str("status") == "ended" || t.str("status") == "canceled") eps.last().firstAired.substring(0, 4) else ""),
            "Rated" to (t.str("certification") ?: "N/A"),
            "Released" to date(if (kind == "movie") t.str("released")!! else t.str("first_aired")!!.substring(0, 10)),
            "Runtime" to t.int("runtime").toString() + " min", "Genre" to c.genreNames(t).joinToString(", "),
            "Director" to names("directing"), "Writer" to names("writing", true), "Actors" to names("cast"),
            "Plot" to t.str("overview"), "Language" to "English", "Country" to "USA", "Awards" to (t.str("awards") ?: "N/A"),
            "Poster" to IMAGES + "w342" + posterPath(kind, t), "Metascore" to (t.str("metascore") ?: "N/A"),
            "imdbRating" to if (t.int("votes") > 0) String.format(Locale.US, "%.1f", t.num("rating")) else "N/A",
            "imdbVotes" to if (t.int("votes") > 0) number(t.int("votes")) else "N/A", "imdbID" to t.str("imdb"),
            "Type" to if (kind == "movie") "movie" else "series",
            "tomatoMeter" to (meter?.toString() ?: "N/A"),
            "tomatoImage" to (meter?.let { if (it >= 60) "fresh" else "rotten" } ?: "N/A"),
            "tomatoRating" to (meter?.let { String.format(Locale.US, "%.1f", it / 10.0) } ?: "N/A"),
            "tomatoReviews" to reviews.size.toString(), "tomatoFresh" to fresh.toString(), "tomatoRotten" to (reviews.size - fresh).toString(),
            "tomatoConsensus" to (t.str("consensus") ?: "N/A"),
            "tomatoUserMeter" to (audience?.get(0)?.asString ?: "N/A"), "tomatoUserRating" to (audience?.get(1)?.asString ?: "N/A"),
            "tomatoUserReviews" to (audience?.get(2)?.asInt?.let(number) ?: "N/A"),
            "DVD" to (t.str("dvd") ?: "N/A"), "BoxOffice" to if (t.int("revenue") > 0) "$" + number(t.int("revenue")) else "N/A",
            "Production" to "N/A", "Website" to "N/A", "Response" to "True")
    if (kind == "show") {
        // A series' answer has no DVD, box office, production or website fields.
        listOf("DVD", "BoxOffice", "Production", "Website").forEach { o.remove(it) }
        o.addProperty("totalSeasons", eps.last().season.toString())
    }
    return ok(o)
}

internal fun tomato(c: Call): Reply? {
    val unknown = ok(json("error" to "Could not find a movie with the specified id"))
    // No apikey is needed here; the Rotten Tomatoes API asked for one.
    c.on("GET", "movie_alias.json")?.let {
        val m = c.movies.firstOrNull { it.has("rt") && it.str("imdb") == "tt" + c.query["id"] } ?: return unknown
        return ok(json("id" to m.str("rt"), "title" to m.str("title"), "year" to m.int("year"),
                "mpaa_rating" to m.str("certification"), "runtime" to m.int("runtime"), "critics_consensus" to m.str("consensus"),
                "release_dates" to json("theater" to m.str("released")),
                "ratings" to json("critics_score" to c.tomatoMeter(m), "audience_score" to m.getAsJsonArray("audience")?.get(0)),
                "synopsis" to m.str("overview"), "alternate_ids" to json("imdb" to m.str("imdb")!!.removePrefix("tt")),
                "links" to json("reviews" to "http://api.rottentomatoes.com/api/public/v1.0/movies/${m.str("rt")}/reviews.json")))
    }
    c.on("GET", "movies/*/reviews.json")?.let { (id) ->
        val m = c.movies.firstOrNull { it.str("rt") == id } ?: return unknown
        val reviews = c.reviews(m).map {
            json("critic" to it.str("critic"), "date" to it.str("date"), "freshness" to it.str("freshness"),
                    "publication" to it.str("publication"), "quote" to it.str("quote"),
                    "links" to json("review" to "https://www.rottentomatoes.com/m/${slug(m.str("title")!!)}/reviews#" + slug(it.str("critic")!!)))
        }
        // All reviews come in one page here, whatever page or page_limit says; the Rotten Tomatoes
        // API paged them.
        return ok(json("total" to reviews.size, "reviews" to reviews,
                "links" to json("self" to "http://api.rottentomatoes.com/api/public/v1.0/movies/$id/reviews.json")))
    }
    return null
}

private fun Call.reviews(t: JsonObject) = data.list("reviews").filter { t.has("released") && it.int("movie") == t.int("trakt") }

/** The share of fresh reviews in percent, null without reviews. */
private fun Call.tomatoMeter(t: JsonObject) = reviews(t).let { r -> if (r.isEmpty()) null else 100 * r.count { it.str("freshness") == "fresh" } / r.size }

private fun date(isoDate: String) = LocalDate.parse(isoDate).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US))
