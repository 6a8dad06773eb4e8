/*
 * Describes a movie parsed from JSON, with keys mapped through Gson's SerializedName and a
 * Moshi-generated adapter requested. Nested types carry the genres, trailers, ratings, age limits,
 * release dates, cast and crew. Array properties in a data class compare by reference, so equals,
 * hashCode and toString are overridden to work on array contents.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Movies(@SerializedName("id")
                   var id: String? = null,
                   @SerializedName("slug")
                   var slug: String? = null,
                   @SerializedName("title")
                   var title: String? = null,
                   @SerializedName("poster_image_thumbnail")
                   var posterImageThumbnail: String? = null,
                   @SerializedName("genres")
                   var genres: Array<Genre>? = null,
                   @SerializedName("trailers")
                   var trailers: Array<Trailer>,
                   @SerializedName("ratings")
                   var ratings: Rating? = null,
                   @SerializedName("age_limits")
                   var age_limits: AgeLimits? = null,
                   @SerializedName("release_dates")
                   var release_dates: ReleaseDate? = null,
                   @SerializedName("imdb_id")
                   var imdb_id: String? = null,
                   @SerializedName("synopsis")
                   var synopsis: String? = null,
                   @SerializedName("cast")
                   var cast: Array<Cast>? = null,
                   @SerializedName("crew")
                   var crew: Array<Crew>? = null) {

        /**
         * Two instances are equal when id, slug, title, thumbnail and genres match. Trailers,
         * ratings, dates, synopsis, cast and crew are not compared, so movies that differ only
         * there count as equal.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Movies

                if (id != other.id) return false
                if (slug != other.slug) return false
                if (title != other.title) return false
                if (posterImageThumbnail != other.posterImageThumbnail) return false
                // Null genres equal only null genres. Otherwise the arrays must match element by
                // element in order, so [A, B] and [B, A] differ.
                if (genres != null) {
                        if (other.genres == null) return false
                        if (!genres.contentEquals(other.genres)) return false
                } else if (other.genres != null) return false

                return true
        }

        /**
         * Uses the same five fields as equals, so equal movies get the same hash. A null field
         * adds 0, and each step multiplies by 31 before adding.
         */
        override fun hashCode(): Int {
                var result = id?.hashCode() ?: 0
                result = 31 * result + (slug?.hashCode() ?: 0)
                result = 31 * result + (title?.hashCode() ?: 0)
                result = 31 * result + (posterImageThumbnail?.hashCode() ?: 0)
                result = 31 * result + (genres?.contentHashCode() ?: 0)
                return result
        }

        /**
         * Prints every property and uses contentToString so arrays show their elements instead of
         * an identity string.
         */
        override fun toString(): String {
                return "Movies(id=$id, slug=$slug, title=$title, posterImageThumbnail=$posterImageThumbnail, genres=${genres?.contentToString()}, trailers=${trailers.contentToString()}, ratings=$ratings, age_limits=$age_limits, release_dates=$release_dates, imdb_id=$imdb_id, synopsis=$synopsis, cast=${cast?.contentToString()}, crew=${crew?.contentToString()})"
        }
}
