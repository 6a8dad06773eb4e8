/*
 * Records one check-in as listed on a profile: movie and cinema ids and names, the showtime, a
 * key, whether the user attends, and the date both as a long and as preformatted text.
 */
package com.zaltevia.cinemapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckInForProfile {
    private boolean attending;
    private String movieName, showtime, key, cinemaId, cinemaName, dateFormatted, movieId;
    private long date;

    public boolean isAttending() {
        return attending;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getShowtime() {
        return showtime;
    }

    public String getKey() {
        return key;
    }

    public long getDate() {
        return date;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    /**
     * Only date changes here; dateFormatted keeps its earlier text, so the two can disagree after
     * this call.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

}
