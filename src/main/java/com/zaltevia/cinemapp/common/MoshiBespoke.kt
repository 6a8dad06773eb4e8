/*
 * Lets ArrayList-typed values of Cinemas, Movies, Showtimes and String go through Moshi's standard
 * List handling. Each nested adapter writes by passing the ArrayList on as a List, and reads by
 * copying the decoded List into a new ArrayList. The adapters take effect only once added to a
 * Moshi builder.
 */
package com.zaltevia.cinemapp.common

import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class MoshiBespoke {

    class ThingArrayListMoshiAdapter {
        @ToJson
        fun arrayListToJson(list: ArrayList<Cinemas>): List<Cinemas> = list

        /**
         * The copy keeps element order, and an empty JSON array gives an empty ArrayList.
         */
        @FromJson
        fun arrayListFromJson(list: List<Cinemas>): ArrayList<Cinemas> =
            ArrayList(list)
    }

    class ThingArrayListMoshiAdapterMovies {
        @ToJson
        fun arrayListToJson(list: ArrayList<Movies>): List<Movies> = list

        @FromJson
        fun arrayListFromJson(list: List<Movies>): ArrayList<Movies> =
            ArrayList(list)
    }

    class ThingArrayListMoshiAdapterShowtimes {
        @ToJson
        fun arrayListToJson(list: ArrayList<Showtimes>): List<Showtimes> = list

        @FromJson
        fun arrayListFromJson(list: List<Showtimes>): ArrayList<Showtimes> =
            ArrayList(list)
    }

    class ThingArrayListMoshiAdapterString {
        @ToJson
        fun arrayListToJson(list: ArrayList<String>): List<String> = list

        @FromJson
        fun arrayListFromJson(list: List<String>): ArrayList<String> =
            ArrayList(list)
    }
}
