/*
 * Pairs a movie id with the number of users counted for it; both values are set once in the
 * constructor and never change.
 */
package com.zaltevia.cinemapp.model;

public class MovieUserCount {

    private final String movieId;
    private final int usersCount;

    public MovieUserCount(String movieId, int usersCount) {
        this.movieId = movieId;
        this.usersCount = usersCount;
    }

    public String getMovieId() {
        return movieId;
    }

    public int getUsersCount() {
        return usersCount;
    }
}
