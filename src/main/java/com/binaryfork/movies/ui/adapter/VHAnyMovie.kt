/*
 * Binds one list row (title, poster, rating text and a more button) from many Trakt and TMDB data
 * types, with bind choosing a binder by runtime type. Wrapper types such as rated, searched,
 * listed, credited or compared items set what they own, usually the rating text, then hand the
 * inner movie or show to bindTraktEntity. That method sets the title, poster, click action and
 * more button. Each click listener, except the list row's, opens a movie, show or person screen
 * with the item's ids, and every movie or show click first logs an analytics event.
 */
package com.binaryfork.movies.ui.adapter

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.entities.RatedMovieEntity
import com.binaryfork.movies.model.tmdb.entities.RatedShowEntity
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.tmdb.entities.TmdbMovie
import com.binaryfork.movies.model.tmdb.entities.TvShow
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.BaseEntity
import com.binaryfork.movies.model.trakt.entities.BaseListEntity
import com.binaryfork.movies.model.trakt.entities.BaseMember
import com.binaryfork.movies.model.trakt.entities.ListEntry
import com.binaryfork.movies.model.trakt.entities.Person
import com.binaryfork.movies.model.trakt.entities.RatedMovie
import com.binaryfork.movies.model.trakt.entities.RatedShow
import com.binaryfork.movies.model.trakt.entities.SearchResult
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.dialogs.TraktSyncDialog
import com.binaryfork.movies.ui.library.RateCompareData
import com.binaryfork.movies.util.Extensions.ellipsizeNoDots
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.spanny.Spanny

/**
 * The second constructor always inflates the big layout and takes isBigPoster from its argument,
 * so passing false gives the big layout with small poster URLs and the more-button logic on.
 */
class VHAnyMovie : VHBase {
    val title: TextView
    val poster: ImageView
    val rating: TextView
    val buttonMore: View
    /**
     * Chooses medium poster URLs for TMDB items, keeps the more button from being shown in
     * bindTraktEntity, and is reported with each analytics open event.
     */
    var isBigPoster = false

    constructor(inflater: LayoutInflater, viewGroup: ViewGroup) : super(
            inflater.inflate(R.layout.vh_movie, viewGroup, false)) {
        title = itemView.findViewById(R.id.title) as TextView
        poster = itemView.findViewById(R.id.poster) as ImageView
        rating = itemView.findViewById(R.id.rating) as TextView
        buttonMore = itemView.findViewById(R.id.buttonMore)
    }

    constructor(inflater: LayoutInflater, viewGroup: ViewGroup, bigPoster: Boolean) : super(
            inflater.inflate(R.layout.vh_movie_big, viewGroup, false)) {
        title = itemView.findViewById(R.id.title) as TextView
        poster = itemView.findViewById(R.id.poster) as ImageView
        rating = itemView.findViewById(R.id.rating) as TextView
        buttonMore = itemView.findViewById(R.id.buttonMore)
        isBigPoster = bigPoster
    }

    override fun bind(data: Any) {
        // Only a list hides the poster, so a recycled row shows it again.
        poster.visibility = View.VISIBLE
        // Branches are tried in this order and the first matching type wins, so moving a check
        // changes which binder runs for a value matching several types. Data matching none leaves
        // the other views as they are.
        if (data is TraktEntity) {
            bindTraktEntity(data)
        } else if (data is SearchResult) {
            bindSearchResult(data)
        } else if (data is BaseMember) {
            bindCreditEntity(data)
        } else if (data is ListEntry) {
            bindListEntry(data)
        } else if (data is RatedMovie) {
            bindTrakRatedMovie(data)
        } else if (data is RatedShow) {
            bindTrakRatedShow(data)
        } else if (data is BaseEntity) {
            bindTrakBaseMovie(data)
        } else if (data is RateCompareData) {
            bindTrakComparedRatedMovie(data)
        } else if (data is BaseListEntity) {
            bindBaseListEntity(data)
        } else if (data is RatedMovieEntity) {
            bindTmdbRatedMovie(data)
        } else if (data is RatedShowEntity) {
            bindTmdbRatedShow(data)
        } else if (data is TmdbEntity) {
            bindTmdbMovie(data)
        }
    }

    fun bindTmdbRatedMovie(movie: RatedMovieEntity) {
        title.text = movie.title
        // Big rows load the medium poster URL and small rows the default one.
        ImageLoader.load(poster.context, if (isBigPoster) movie.getMediumPosterUrl() else movie.getPosterUrl(), poster)
        itemView.setOnClickListener {
            // The tag "TmdbVH" marks which binder logged the open, and adapterPosition is read
            // when the click happens, not when the row was bound.
            Stat.openListEntity(movie.title, Type.MOVIE.toString(), "TmdbVH", adapterPosition, isBigPoster)
            Intents.startMovieActivity(
                    it.context, movie.title, Type.MOVIE,
                    movie.imdb_id, movie.id.toString(), null)
        }
        rating.visibility = View.VISIBLE
        // The rating is shown as the entity gives it, without formatting.
        rating.text = movie.rating
    }

    fun bindTmdbRatedShow(show: RatedShowEntity) {
        title.text = show.name
        ImageLoader.load(poster.context, if (isBigPoster) show.getMediumPosterUrl() else show.getPosterUrl(), poster)
        itemView.setOnClickListener {
            Stat.openListEntity(show.name, Type.SHOW.toString(), "TmdbVH", adapterPosition, isBigPoster)
            Intents.startMovieActivity(it.context, show.name, Type.SHOW,
                    show.imdb_id, show.id.toString(), null)
        }
        rating.visibility = View.VISIBLE
        rating.text = show.rating
    }

    fun bindTmdbMovie(movie: TmdbEntity) {
        // TvShow uses name and every other TmdbEntity uses title; the click handler captures the
        // same string, so the row text and the logged title match.
        val entityTitle = if (movie is TvShow) movie.name else movie.title
        title.text = entityTitle
        ImageLoader.load(poster.context, if (isBigPoster) movie.getMediumPosterUrl() else movie.getPosterUrl(), poster)
        itemView.setOnClickListener {
            // Any TmdbEntity that is not a TmdbMovie opens as a show.
            val type: Type = if (movie is TmdbMovie) Type.MOVIE else Type.SHOW
            Stat.openListEntity(entityTitle, type.toString(), "TmdbVH", adapterPosition, isBigPoster)
            Intents.startMovieActivity(it.context, entityTitle, type, movie.imdb_id, movie.id.toString(), null)
        }
    }

    fun bindTraktEntity(entity: TraktEntity) {
        title.text = entity.title
        // Trakt items always load the thumb poster, whatever isBigPoster says.
        ImageLoader.load(poster.context, entity.images.poster.thumb, poster)
        itemView.setOnClickListener {
            // Any TraktEntity that is not a TraktMovie opens as a show.
            val type: Type = if (entity is TraktMovie) Type.MOVIE else Type.SHOW
            Stat.openListEntity(entity.title, type.toString(), "TraktVH", adapterPosition, isBigPoster)
            // String concatenation with a null gives the text "null", so when ids is null the
            // screen gets a null imdb id and "null" for both the tmdb and trakt ids.
            Intents.startMovieActivity(it.context, entity.title, type,
                    entity.ids?.imdb,
                    "" + entity.ids?.tmdb,
                    "" + entity.ids?.trakt)
        }
        // The button is shown only in small rows for a logged-in user, and this method never hides
        // it.
        if (!isBigPoster && PrefsTrakt.isLoggedIn()) {
            buttonMore.visibility = View.VISIBLE
            buttonMore.setOnClickListener {
                // The dialog gets the whole entity, not just its ids.
                TraktSyncDialog.show(itemView.context, entity)
            }
        }
    }

    /**
     * The rating is set before delegating, so if movie is null only the rating text changes and
     * the title, poster and click keep their earlier values.
     */
    fun bindTrakRatedMovie(entity: RatedMovie) {
        rating.visibility = View.VISIBLE
        rating.text = entity.rating.toString()
        entity.movie?.let { bindTraktEntity(it) }
    }


    fun bindTrakRatedShow(entity: RatedShow) {
        rating.visibility = View.VISIBLE
        rating.text = entity.rating.toString()
        // A null show leaves everything but the rating as it was.
        entity.show?.let { bindTraktEntity(it) }
    }

    fun bindTrakComparedRatedMovie(entity: RateCompareData) {
        rating.visibility = View.VISIBLE
        var myRating = entity.myRating.toString()
        // A zero for the user's own rating is shown as a dash.
        if (myRating == "0") {
            myRating = "—"
        }
        // Two lines, the other user's rating and then the user's own. For example, a username
        // shortened to 14 characters, userRating 8 and myRating 0 give "name: 8" over "me: —".
        rating.text = Spanny(
                entity.username.ellipsizeNoDots(14) + ": " + entity.userRating + "\n" +
                        "me: " + myRating)
        // entity.entity is passed on without a null check.
        bindTraktEntity(entity.entity)
    }

    fun bindBaseListEntity(entity: BaseListEntity) {
        // The movie wins over the show, and when both are null the row is left unchanged.
        if (entity.movie != null) {
            bindTraktEntity(entity.movie)
        } else if (entity.show != null) {
            bindTraktEntity(entity.show)
        }
    }

    fun bindTrakBaseMovie(entity: BaseEntity) {
        // The wrapped entity is bound as a plain Trakt item.
        bindTraktEntity(entity.entity)
    }

    fun bindSearchResult(result: SearchResult) {
        // The first non-null field wins, in the order movie, show, person, list, and a result with
        // none of them leaves the row unchanged.
        if (result.movie != null) {
            bindTraktEntity(result.movie)
        } else if (result.show != null) {
            bindTraktEntity(result.show)
        } else if (result.person != null) {
            bindPerson(result.person)
        } else if (result.traktList != null) {
            bindTraktList(result.traktList)
        }
    }

    fun bindListEntry(entry: ListEntry) {
        if (entry.movie != null) {
            bindTraktEntity(entry.movie)
        } else if (entry.show != null) {
            bindTraktEntity(entry.show)
        }
    }

    /**
     * Credit rows put the title and a gray subtitle in the title view. Movie titles are cut to 13
     * characters and show titles to 15, and a movie wins if both are set.
     */
    fun bindCreditEntity(entity: BaseMember) {
        val movie = entity.movie
        val show = entity.show
        if (movie != null) {
            // The span builder gives the title a second line, with the subtitle colored gray.
            title.text = Spanny()
                    .append(movie.title.ellipsizeNoDots(13))
                    .append("\n")
                    .append(entity.subtitle, ForegroundColorSpan(Color.GRAY))
            ImageLoader.load(poster.context, movie.images.poster.thumb, poster)
            itemView.setOnClickListener {
                // The tag "CreditVH" lets analytics tell credit clicks apart from the other row
                // kinds.
                Stat.openListEntity(movie.title, Type.MOVIE.toString(), "CreditVH", adapterPosition, isBigPoster)
                Intents.startMovieActivity(it.context, movie.title, Type.MOVIE,
                        movie.ids?.imdb, "" + movie.ids?.tmdb, "" + movie.ids?.trakt)
            }
        } else if (show != null) {
            title.text = Spanny()
                    .append(show.title.ellipsizeNoDots(15))
                    .append("\n")
                    .append(entity.subtitle, ForegroundColorSpan(Color.GRAY))
            ImageLoader.load(poster.context, show.images.poster.thumb, poster)
            itemView.setOnClickListener {
                Stat.openListEntity(show.title, Type.SHOW.toString(), "CreditVH", adapterPosition, isBigPoster)
                Intents.startMovieActivity(it.context, show.title, Type.SHOW,
                        show.ids?.imdb, "" + show.ids?.tmdb, "" + show.ids?.trakt)
            }
        }
    }

    fun bindPerson(person: Person) {
        title.text = person.name
        ImageLoader.load(poster.context, person.images.headshot.thumb, poster)
        // Only the Trakt id is passed, and unlike the movie and show rows, no analytics event is
        // logged.
        itemView.setOnClickListener { Intents.startPersonActivity(itemView.context, person.ids.trakt.toString()) }
    }

    fun bindTraktList(traktList: TraktList) {
        // Lists have no poster, and the next bind makes it visible again.
        poster.visibility = View.GONE
        // Name and description go on two lines of the title view.
        title.text = traktList.name + "\n" + traktList.description
        // A list row opens nothing, whatever the recycled row opened before.
        itemView.setOnClickListener(null)
    }
}
