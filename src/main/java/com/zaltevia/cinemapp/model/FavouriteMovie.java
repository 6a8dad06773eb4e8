/*
 * Models a favourite movie record for Firebase Realtime Database. It is read through its getters
 * and no-arg constructor and written through toMap, with unknown stored keys ignored on read.
 */
package com.zaltevia.cinemapp.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class FavouriteMovie {

    private String id;
    // The imdb id of the movie
    private String imdbCode;
    // The image of the movie
    private String imgmovie;
    private String movieid;
    // Title of the movie
    private String movieT;

    private String movieGenre;

    public FavouriteMovie() {
    }

    /**
     * All six arguments are strings, so the order id, imdb, img, movieid, title, genre matters;
     * swapping two still compiles.
     */
    public FavouriteMovie(String id, String imdb, String img, String movieid, String movieTitle, String genre) {
        this.id = id;
        this.imdbCode = imdb;
        this.imgmovie = img;
        this.movieid = movieid;
        this.movieT = movieTitle;
        this.movieGenre = genre;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> movie = new HashMap<>();
        movie.put("id", id);
        movie.put("imdbcode", imdbCode);
        movie.put("imgmovie", imgmovie);
        movie.put("movietitle", movieT);
        movie.put("movieid", movieid);
        movie.put("movieGenre", movieGenre);

        return movie;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * imdbCode is the only field without a setter; in this class only the six-argument constructor
     * assigns it.
     */
    public String getImdbCode() {
        return imdbCode;
    }

    public String getImgmovie() {
        return imgmovie;
    }

    public void setImgmovie(String imgmovie) {
        this.imgmovie = imgmovie;
    }

    public String getMovieT() {
        return movieT;
    }

    public void setMovieT(String movieT) {
        this.movieT = movieT;
    }

    public String getMovieid() {
        return movieid;
    }

    public void setMovieid(String movieid) {
        this.movieid = movieid;
    }

    public String getMovieGenre() {
        return movieGenre;
    }

    public void setMovieGenre(String movieGenre) {
        this.movieGenre = movieGenre;
    }

}
