package com.binaryfork.movies.ui.adapter

import android.content.Context
import android.view.ViewGroup

import com.binaryfork.movies.model.tmdb.entities.TmdbMovie
import com.binaryfork.movies.model.tmdb.entities.TvShow
import com.binaryfork.movies.model.tmdb.enumerations.SortBy
import com.binaryfork.movies.model.trakt.entities.BaseEntity
import com.binaryfork.movies.model.trakt.entities.BaseListEntity
import com.binaryfork.movies.model.trakt.entities.ListEntry
import com.binaryfork.movies.model.trakt.entities.TraktEntity

import java.util.Locale

class AnyMovieListAdapter(context: Context) : BaseRecyclerAdapter<Any, VHBase>(context) {

    var isList:Boolean = false
    private var sortBy:SortBy? = null
    /**
     * Set isList before the list is first shown, because holders already created keep their layout
     * type.
     */
    override fun onCreateItemVH(parent: ViewGroup) = if (isList) VHAnyMovieList(inflater, parent) else VHAnyMovie(inflater, parent)

    override fun onBindViewHolder(holder: VHBase, position: Int) {
        holder.bind(data[position])
    }

    /**
     * Sorts the data (Trakt.TV, TMDb movies and shows) ascending by the given key,
     * or descending when the same key is requested again.
     *
     * @param sortBy SortBy
     */
    fun sortTraktData(sortBy: SortBy) {
        // Requesting the same key twice sorts descending and then clears it, so a third request
        // sorts ascending again.
        when {
            data.isEmpty() -> return
            this.sortBy != sortBy -> {
                // The branch is picked from data[0] alone, so every element must share that first
                // element's type, or the casts throw.
                when {
                    // sort array of Trakt elements
                    data[0] is TraktEntity -> {
                        if (data.size > 1) {
                            data.sortBy { sortTrakt(sortBy, (it as TraktEntity)) }
                        }
                    }
                    data[0] is ListEntry -> {
                        if (data.size > 1) {
                            // A ListEntry is keyed on its movie when present, otherwise on its
                            // show.
                            data.sortBy { sortTrakt(sortBy, (it as ListEntry).movie ?: it.show) }
                        }
                    }
                    data[0] is TmdbMovie -> {
                        if (data.size > 1) {
                            data.sortBy { sortTmdbMovie(sortBy, (it as TmdbMovie)) }
                        }
                    }
                    data[0] is TvShow -> {
                        if (data.size > 1) {
                            data.sortBy { sortTmdbTv(sortBy, (it as TvShow)) }
                        }
                    }
                    data[0] is BaseEntity -> {
                        if (data.size > 1) {
                            data.sortBy { sortTrakt(sortBy, (it as BaseEntity).entity) }
                        }
                    }
                    data[0] is BaseListEntity -> {
                        if (data.size > 1) {
                            data.sortBy { sortTrakt(sortBy, (it as BaseListEntity).movie ?: (it.show as TraktEntity)) }
                        }
                    }
                }
                this.sortBy = sortBy
            }
            else -> {
                when {
                    data[0] is TraktEntity -> {
                        if (data.size > 1) {
                            data.sortByDescending { sortTrakt(sortBy, (it as TraktEntity)) }
                        }
                    }
                    data[0] is ListEntry -> {
                        if (data.size > 1) {
                            data.sortByDescending { sortTrakt(sortBy, (it as ListEntry).movie ?: it.show) }
                        }
                    }
                    data[0] is TmdbMovie -> {
                        if (data.size > 1) {
                            data.sortByDescending { sortTmdbMovie(sortBy, (it as TmdbMovie)) }
                        }
                    }
                    data[0] is TvShow -> {
                        if (data.size > 1) {
                            data.sortByDescending { sortTmdbTv(sortBy, (it as TvShow)) }
                        }
                    }
                    data[0] is BaseEntity -> {
                        if (data.size > 1) {
                            data.sortByDescending { sortTrakt(sortBy, (it as BaseEntity).entity) }
                        }
                    }
                    data[0] is BaseListEntity -> {
                        if (data.size > 1) {
                            data.sortByDescending { sortTrakt(sortBy, (it as BaseListEntity).movie ?: (it.show as TraktEntity)) }
                        }
                    }
                }
                this.sortBy = null
            }

        }
        // Every position may have moved, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Sort key of a TMDb movie
     *
     * @param sortBy SortBy
     * @param movie TmdbMovie
     * @return String
     */
    fun sortTmdbMovie(sortBy: SortBy, movie: TmdbMovie): String = when (sortBy) {
        // For TMDb movies the vote key is popularity.
        SortBy.VOTE_AVERAGE_ASC -> numberKey(movie.popularity)
        // A missing release date becomes "", which sorts first ascending and last descending.
        SortBy.RELEASE_DATE_ASC -> movie.release_date?.toString()?: ""
        else -> movie.title
    }

    /**
     * Sort key of a TMDb tv show
     *
     * @param sortBy SortBy
     * @param show TvShow
     * @return String
     */
    fun sortTmdbTv(sortBy: SortBy, show: TvShow): String = when (sortBy) {
        SortBy.VOTE_AVERAGE_ASC -> numberKey(show.popularity)
        SortBy.RELEASE_DATE_ASC -> show.first_air_date?.toString() ?: ""
        else -> show.title
    }

    /**
     * Sort key of a Trakt.TV entity
     *
     * @param sortBy SortBy
     * @param entity TraktEntity
     * @return String
     */
    fun sortTrakt(sortBy: SortBy, entity: TraktEntity): String = when (sortBy) {
        // A missing rating becomes "", so unrated entries sort first ascending and last
        // descending.
        SortBy.VOTE_AVERAGE_ASC -> if (entity.rating == null) "" else numberKey(entity.rating)
        SortBy.RELEASE_DATE_ASC -> entity.released?.toString()?: ""
        else -> entity.title
    }

    /**
     * Every key is a String, so numbers are zero-padded to one width and order by value.
     */
    private fun numberKey(value: Number): String = "%012.3f".format(Locale.US, value)
}
