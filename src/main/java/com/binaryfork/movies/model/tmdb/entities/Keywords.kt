package com.binaryfork.movies.model.tmdb.entities

import com.google.gson.annotations.SerializedName

/**
 * Movies send the appended keywords as "keywords", shows as "results".
 */
class Keywords(@field:SerializedName(value = "keywords", alternate = ["results"]) val keywords: List<Keyword>)
