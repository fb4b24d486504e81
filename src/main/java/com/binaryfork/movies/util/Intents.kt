/*
 * Builds the intents that move the user between the app's screens and out to web pages, the store,
 * mail and the share sheet, and most methods start the intent right away. Methods that take a
 * plain Context add FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a context
 * that is not an activity. Most methods that take an Activity start the screen in the caller's own
 * task. Each target screen gets its inputs as extras, keyed by Args constants or by literal
 * strings, and it has to read them back under the same names and types. Nothing is kept between
 * calls, and only the two intentMovieActivity overloads hand the intent back unstarted.
 */
package com.binaryfork.movies.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.binaryfork.movies.Args
import com.binaryfork.movies.billing.BillingActivity
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.account.AuthActivity
import com.binaryfork.movies.ui.discover.DiscoverActivity
import com.binaryfork.movies.ui.feed.FeedActivity
import com.binaryfork.movies.ui.gallery.GalleryActivity
import com.binaryfork.movies.ui.image.ImageActivity
import com.binaryfork.movies.ui.library.LibraryActivity
import com.binaryfork.movies.ui.lists.ListsActivity
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.movie.MovieActivity
import com.binaryfork.movies.ui.notifications.NotificationActivity
import com.binaryfork.movies.ui.person.PersonActivity
import com.binaryfork.movies.ui.recommend.RecommendActivity
import com.binaryfork.movies.ui.search.SearchActivity
import com.binaryfork.movies.ui.trivia.TriviaActivity
import com.binaryfork.movies.ui.user.UserActivity
import com.binaryfork.movies.util.analytics.Stat

/**
 * A Kotlin object, so callers use Intents.method(...) without creating an instance, and every
 * method works only from its arguments.
 */
object Intents {
    /**
     * Makes a fresh start by creating a new activity stack
     */
    fun restart(activity: Activity) {
        // CLEAR_TOP removes every activity above an existing MainActivity in the task, NEW_TASK
        // with CLEAR_TASK empties the task first, whatever it holds. Calling finish() afterwards
        // drops the calling activity, so back never returns to it.
        val intent = Intent(activity, MainActivity::class.java)
        // Assigning flags replaces anything already on the intent, and the next line ORs in the
        // other two, so all three flags end up set.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Each id goes in as given, nulls included, so MovieActivity gets whichever of the three ids
     * the caller knows. The type is stored as its toString() text, and the result is the same set
     * of extras that intentMovieActivity builds from the same arguments.
     */
    fun startMovieActivity(context: Context, title: String, type: Type, imdbId: String?, tmdbId: String?, traktId: String?) {

        val intent = Intent(context, MovieActivity::class.java)
        intent.putExtra(Args.IMDB_ID, imdbId)
        intent.putExtra(Args.MDB_ID, tmdbId)
        intent.putExtra(Args.TRAKT_ID, traktId)
        intent.putExtra(Args.TYPE, type.toString())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The ids come from the entity's ids object, and the type comes from the entity's class: a
     * TraktMovie maps to Type.MOVIE and every other TraktEntity maps to Type.SHOW. The intent is
     * returned unstarted for the caller to launch.
     */
    fun intentMovieActivity(context: Context, traktEntity: TraktEntity): Intent {
        val intent = Intent(context, MovieActivity::class.java)
        intent.putExtra(Args.IMDB_ID, traktEntity.ids.imdb)
        intent.putExtra(Args.MDB_ID, traktEntity.ids.tmdb)
        intent.putExtra(Args.TRAKT_ID, traktEntity.ids.trakt)
        intent.putExtra(Args.TYPE, if (traktEntity is TraktMovie) Type.MOVIE else Type.SHOW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Same extras and flag as startMovieActivity, but it returns the intent instead of starting
     * it.
     */
    fun intentMovieActivity(context: Context, title: String, type: Type, imdbId: String?, tmdbId: String?, traktId: String?): Intent {
        val intent = Intent(context, MovieActivity::class.java)
        intent.putExtra(Args.IMDB_ID, imdbId)
        intent.putExtra(Args.MDB_ID, tmdbId)
        intent.putExtra(Args.TRAKT_ID, traktId)
        intent.putExtra(Args.TYPE, type.toString())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * No ids are sent. The target gets only IS_RANDOM set to true and the movie type, and it
     * starts in the caller's task because there is no NEW_TASK flag.
     */
    fun startRandomMovieActivity(activity: Activity) {
        val intent = Intent(activity, MovieActivity::class.java)
        intent.putExtra(Args.IS_RANDOM, true)
        intent.putExtra(Args.TYPE, Type.MOVIE.toString())
        activity.startActivity(intent)
    }

    fun startUserListsActivity(activity: Activity) {
        val intent = Intent(activity, ListsActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * Shares the FEED_TYPE and FEED_TITLE keys with startFeedActivity below, but sends USER_ID
     * where that method sends FEED_ISSHOWS.
     */
    fun startFeedUserActivity(activity: Activity, title: String, feedType: String, userId: String) {
        val intent = Intent(activity, FeedActivity::class.java)
        intent.putExtra(Args.FEED_TYPE, feedType)
        intent.putExtra(Args.FEED_TITLE, title)
        intent.putExtra(Args.USER_ID, userId)
        activity.startActivity(intent)
    }

    /**
     * FEED_ISSHOWS carries the caller's boolean as is, so false is stored explicitly rather than
     * left out.
     */
    fun startFeedActivity(activity: Activity, title: String, feedType: String, isShow: Boolean) {
        val intent = Intent(activity, FeedActivity::class.java)
        intent.putExtra(Args.FEED_TYPE, feedType)
        intent.putExtra(Args.FEED_TITLE, title)
        intent.putExtra(Args.FEED_ISSHOWS, isShow)
        activity.startActivity(intent)
    }

    /**
     * Sends COLLECTION_ID and no FEED_TYPE. The intent differs from the one built by
     * startFeedTraktList only in that it has no USER_ID extra.
     */
    fun startFeedTmdbCollection(context: Context, collectionId: String, title: String) {
        val intent = Intent(context, FeedActivity::class.java)
        intent.putExtra(Args.COLLECTION_ID, collectionId)
        intent.putExtra(Args.FEED_TITLE, title)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Same keys as startFeedTmdbCollection plus USER_ID.
     */
    fun startFeedTraktList(context: Context, collectionId: String, userId: String, title: String) {
        val intent = Intent(context, FeedActivity::class.java)
        intent.putExtra(Args.COLLECTION_ID, collectionId)
        intent.putExtra(Args.FEED_TITLE, title)
        intent.putExtra(Args.USER_ID, userId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The person screen receives only the id under TRAKT_ID.
     */
    fun startPersonActivity(context: Context, trakt: String) {
        val intent = Intent(context, PersonActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Args.TRAKT_ID, trakt)
        context.startActivity(intent)
    }

    /**
     * Poster and backdrop requests build the same intent, except that the backdrop one also sets
     * the literal "backdrop" flag.
     */
    fun startPosterActivity(activity: Activity, tmdb: String, type: Type) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra(Args.MDB_ID, tmdb)
        intent.putExtra(Args.TYPE, type.toString())
        activity.startActivity(intent)
    }

    fun startBackdropActivity(activity: Activity, tmdb: String, type: Type) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra(Args.MDB_ID, tmdb)
        intent.putExtra(Args.TYPE, type.toString())
        // A literal key that the gallery must read under exactly this string.
        intent.putExtra("backdrop", true)
        activity.startActivity(intent)
    }


    /**
     * MDB_ID is stored as an Int here, but the two methods above store it as a String. Intent
     * extras are typed, so the gallery has to read it with the getter that matches each request.
     */
    fun startPersonImagesActivity(activity: Activity, tmdb: Int) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra(Args.MDB_ID, tmdb)
        // The literal "person" flag marks this as a person request.
        intent.putExtra("person", true)
        activity.startActivity(intent)
    }

    fun startImageActivity(context: Context, imageUrl: String) {
        val intent = Intent(context, ImageActivity::class.java)
        // The image URL travels under the literal key "image".
        intent.putExtra("image", imageUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startDiscoverActivity(activity: Activity) {
        val intent = Intent(activity, DiscoverActivity::class.java)
        activity.startActivity(intent)
    }

    fun startNotificationActivity(context: Context) {
        val intent = Intent(context, NotificationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startUnlockProActivity(context: Context) {
        val intent = Intent(context, BillingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Starts in the caller's task and passes the title under FEED_TITLE, the same key the feed
     * screens use for their titles.
     */
    fun startTriviaActivity(activity: Activity, title: String, imdbId: String) {
        val intent = Intent(activity, TriviaActivity::class.java)
        intent.putExtra(Args.FEED_TITLE, title)
        intent.putExtra(Args.IMDB_ID, imdbId)
        activity.startActivity(intent)
        // The click is counted only after startActivity returns, so if the start throws, no event
        // is recorded.
        Stat.clickTrivia()
    }

    /**
     * Sends the numeric id together with a display name under literal keys. startDiscoverKeyword
     * uses the same pattern with "keyword" and "keywordName".
     */
    fun startDiscoverGenre(activity: Activity, genreId: Int, genreName: String) {
        val intent = Intent(activity, DiscoverActivity::class.java)
        intent.putExtra("genre", genreId)
        intent.putExtra("genreName", genreName)
        activity.startActivity(intent)
    }

    fun startDiscoverKeyword(activity: Activity, keywordId: Int, keywordName: String) {
        val intent = Intent(activity, DiscoverActivity::class.java)
        intent.putExtra("keyword", keywordId)
        intent.putExtra("keywordName", keywordName)
        activity.startActivity(intent)
    }

    fun startSearchActivity(activity: Activity) {
        val intent = Intent(activity, SearchActivity::class.java)
        activity.startActivity(intent)
    }

    fun startRecommendActivity(activity: Activity) {
        val intent = Intent(activity, RecommendActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * title may be null. putExtra still stores the "title" key, and it then holds a null String.
     */
    fun startSearchTitle(context: Context, title: String?) {
        val intent = Intent(context, SearchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("title", title)
        context.startActivity(intent)
    }

    fun startAuthActivity(context: Context) {
        val intent = Intent(context, AuthActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * userId may be null, in which case USER_ID is stored holding null.
     */
    fun startLibraryActivity(activity: Activity, type: Type, userId: String?) {
        val intent = Intent(activity, LibraryActivity::class.java)
        intent.putExtra(Args.TYPE, type.toString())
        intent.putExtra(Args.USER_ID, userId)
        activity.startActivity(intent)
    }

    /**
     * Sends the list type as its toString() text under the literal "listType" and sends no
     * USER_ID, unlike startLibraryActivity above.
     */
    fun startMyLibraryActivity(activity: Activity, type: Type, listType: ListType) {
        val intent = Intent(activity, LibraryActivity::class.java)
        intent.putExtra(Args.TYPE, type.toString())
        intent.putExtra("listType", listType.toString())
        activity.startActivity(intent)
    }

    /**
     * This overload sends no extras and starts in the caller's task. The Context overload below
     * adds USER_ID and NEW_TASK.
     */
    fun startUserActivity(activity: Activity) {
        val intent = Intent(activity, UserActivity::class.java)
        activity.startActivity(intent)
    }

    fun startUserActivity(context: Context, userId: String) {
        val intent = Intent(context, UserActivity::class.java)
        intent.putExtra(Args.USER_ID, userId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Uri.parse takes the string as given, and ACTION_VIEW lets the system pick whichever app
     * handles its scheme. If no installed app matches, startActivity throws
     * ActivityNotFoundException to the caller, and every other web method in this object behaves
     * the same way.
     */
    fun openLink(context: Context, link: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openImdbPerson(context: Context, imdbId: String) {
        // The id is appended straight after the fixed path, so the caller must pass the bare
        // identifier without a leading slash.
        val imdbUrl = "http://www.imdb.com/name/" + imdbId
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(imdbUrl))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    /**
     * Opens imdb search page and finds this person by name
     */
    fun searchImdbPerson(context: Context, name: String) {
        val imdbUrl = "http://www.imdb.com/find?ref_=nv_sr_fn&s=nm&q=$name"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(imdbUrl))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    /**
     * The query fills the search parameter through a string template, and the click is counted
     * only after a successful start.
     */
    fun searchWikipedia(context: Context, query: String) {
        val url = "https://en.wikipedia.org/w/index.php?search=$query"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
        Stat.clickWiki()
    }

    /**
     * Same pattern as searchWikipedia: the query is placed at the end, and the event is recorded
     * only if startActivity does not throw.
     */
    fun searchBoxOfficeMojo(context: Context, query: String) {
        val url = "http://www.boxofficemojo.com/search/?q=$query"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
        Stat.clickBoxOffice()
    }

    fun searchRottenTomatoes(context: Context, query: String) {
        // The query is the last parameter value, and no analytics event is sent for this search.
        val url = "http://www.rottentomatoes.com/search/?search=$query"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    fun searchMetascore(context: Context, query: String) {
        // Here the query becomes a path segment between two fixed segments instead of a query
        // parameter.
        val url = "http://www.metacritic.com/search/all/$query/results"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openYoutube(context: Context, id: String) {
        // The video id is appended to the watch parameter. The methods that follow build their
        // page addresses the same way, by adding an id to a fixed prefix.
        val url = "https://www.youtube.com/watch?v=" + id
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openTraktComment(context: Context, id: String) {
        // Opens a comment page by id. The scheme here differs from the https used in
        // openTraktMovie and openTraktShow.
        val url = "http://trakt.tv/comments/" + id
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openImgurPost(context: Context, id: String) {
        val url = "http://imgur.com/" + id
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openImdb(context: Context, id: String) {
        // Title pages use a different path from openImdbPerson, so each method needs an id of the
        // matching kind.
        val url = "http://www.imdb.com/title/" + id
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openTraktMovie(context: Context, id: String) {
        // openTraktMovie and openTraktShow differ only in the path segment before the id, so a
        // show id passed to the movie method lands on the wrong kind of page.
        val url = "https://trakt.tv/movies/" + id
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openTraktShow(context: Context, id: String) {
        val url = "https://trakt.tv/shows/" + id
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    fun searchGooglePlay(context: Context, query: String) {
        // The query sits between the fixed search parameter and a trailing category parameter, so
        // the category is always appended after it.
        val url = "https://play.google.com/store/search?q=" + query + "&c=movies"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    fun searchNetflix(context: Context, query: String) {
        // The query is appended as the final path segment.
        val url = "http://www.netflix.com/search/" + query
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    fun searchAmazon(context: Context, query: String) {
        // The query is the last parameter value, after a fixed search alias.
        val url = "http://www.amazon.com/s/url=search-alias%3Dmovies-tv&field-keywords=$query"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    fun searchFandango(context: Context, query: String) {
        val url = "http://www.fandango.com/search/?q=$query"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    fun searchHulu(context: Context, query: String) {
        val url = "http://www.hulu.com/search?q=$query"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }


    fun searchVudu(context: Context, query: String) {
        // The query comes after '#', so it is a URI fragment. Browsers keep fragments on the
        // client and do not send them in the request, and the page reads the query from there.
        val url = "http://www.vudu.com/movies/#search/$query"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    fun openGooglePlay(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The market scheme is handled by the store app, and the package name is written here as a
        // literal. If no store app is installed, startActivity throws.
        intent.data = Uri.parse("market://details?id=" + "com.binaryfork.movies")
        // Assigning flags here replaces the intent's defaults and leaves only NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun openGooglePlus(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        // A fixed web address opened with ACTION_VIEW, with the same behavior as openLink.
        intent.data = Uri.parse("https://community.example/movies")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    fun composeEmail(context: Context) {
        // EXTRA_EMAIL expects a String array, even when there is only one recipient.
        val addresses = arrayOf("support@mail.example")

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:") // only email apps should handle this
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(Intent.EXTRA_EMAIL, addresses)
        // The subject combines fixed text with Prefs.name, and the body starts with the device
        // name from DeviceUtility, followed by a separator line for the user's message.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Movie Roll 3.1.0 " + Prefs.name + " report")
        intent.putExtra(Intent.EXTRA_TEXT, "From " + DeviceUtility.getDeviceName() + "\nv3.1.0\n___\n")
        // Unlike the browser methods, this one checks first whether any app resolves the intent.
        // If none does, it returns without starting anything and without telling the user.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * Wrapping the intent in createChooser makes the system show the picker with the given title
     * each time. Without it, a default app the user picked earlier could open directly.
     */
    fun shareText(activity: Activity, text: String, title: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        // The text/plain type decides which apps appear in the chooser: any app that accepts
        // plain-text sends.
        sendIntent.type = "text/plain"
        activity.startActivity(Intent.createChooser(sendIntent, title))
    }

}
