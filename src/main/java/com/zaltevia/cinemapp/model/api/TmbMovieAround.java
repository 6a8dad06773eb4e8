/*
 * Gson model of a radius block that holds lists of Movies and Theaters. Each getter returns the
 * first element of its list, so both lists must be present and non-empty before those getters are
 * called.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TmbMovieAround {

    @SerializedName("radius")
    private Radius radius;

    public Radius getRadius() {
        return radius;
    }

    public class Radius
    {
        @SerializedName("movies")
        private List<Movies> movies;

        @SerializedName("theaters")
        private List<Theaters> theaters;

        public  Radius(List<Movies> movies, List<Theaters> theaters)
        {
            this.movies = movies;
            this.theaters = theaters;
        }

        public Movies getMovies() {
            return movies.get(0);
        }

        public Theaters getTheaters() {
            return theaters.get(0);
        }
    }
}
