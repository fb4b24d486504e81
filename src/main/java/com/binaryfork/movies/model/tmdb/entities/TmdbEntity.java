/*
 * Shared base of TmdbMovie and TvShow, which Gson fills straight into public fields, including the
 * parts added through append_to_response: external_ids, keywords and similar. Each image getter
 * joins IMAGE_URL, a size and the stored path, and returns null when that path is null.
 */
package com.binaryfork.movies.model.tmdb.entities;

import com.binaryfork.movies.model.tmdb.TmdbApi;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A TMDb movie or show summary. Public fields named as the JSON keys; the image URLs are getters,
 * so Kotlin reads them both as getPosterUrl() and as posterUrl. Shows send their title as "name".
 */
public class TmdbEntity {
    public int id;
    public String imdb_id;
    @SerializedName(value = "title", alternate = {"name"})
    public String title;
    public String poster_path;
    public String backdrop_path;
    /**
     * Boxed, so a missing budget or revenue stays null, unlike id, which reads 0.
     */
    public Integer budget;
    public Integer revenue;
    public List<Genre> genres;
    public ExternalIds external_ids;
    public Keywords keywords;
    public BelongsToCollection belongs_to_collection;
    public TvResultsPage similar;

    public String getPosterUrl() {
        return poster_path == null ? null : TmdbApi.IMAGE_URL + "w185" + poster_path;
    }

    public String getMediumPosterUrl() {
        return poster_path == null ? null : TmdbApi.IMAGE_URL + "w342" + poster_path;
    }

    public String getBackdropUrl() {
        return backdrop_path == null ? null : TmdbApi.IMAGE_URL + "w780" + backdrop_path;
    }
}
