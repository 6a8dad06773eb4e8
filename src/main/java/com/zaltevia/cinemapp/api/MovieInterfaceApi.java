/*
 * Declares the Retrofit GET endpoints for two movie-listing services, for use through a Retrofit
 * proxy: nearby movies and cinemas, movie and cinema details, searches, upcoming titles and ticket
 * purchase links. Each method returns a Call that the caller must execute or enqueue, and Retrofit
 * appends each @Query argument to the fixed query string in the annotation. The non-IT endpoints
 * put the API key and version in that fixed string, while the IT endpoints use their own paths and
 * key.
 */
package com.zaltevia.cinemapp.api;

import com.zaltevia.cinemapp.model.api.Cinema;
import com.zaltevia.cinemapp.model.api.CinemaIT;
import com.zaltevia.cinemapp.model.api.CinemasNearby;
import com.zaltevia.cinemapp.model.api.ITMoviesNearby;
import com.zaltevia.cinemapp.model.api.MovieDetails;
import com.zaltevia.cinemapp.model.api.MovieDetailsIT;
import com.zaltevia.cinemapp.model.api.MoviesNearby;
import com.zaltevia.cinemapp.model.api.MoviesSearch;
import com.zaltevia.cinemapp.model.api.MoviesSearchIT;
import com.zaltevia.cinemapp.model.api.PurchaseLink;
import com.zaltevia.cinemapp.model.api.contentMovieTheaters;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieInterfaceApi {

    /**
     * Non-IT endpoints start their relative URL with this query string, so the request path is the
     * base URL's own; methods built on it send version 4.3.
     */
    String BASE_QUERY = "?apikey=YOUR_API_KEY&ver=4.3";
    /**
     * Only getComingMovies uses this string, so it alone sends version 4.0.
     */
    String BASE_QUERY_2 = "?apikey=YOUR_API_KEY&ver=4.0";

    /**
     * showDate and endDate bound the window of upcoming releases; photos=all is fixed.
     */
    @GET(BASE_QUERY_2 + "&query=movie&photos=all")
    Call<MovieDetails> getComingMovies(@Query("showDate") String showDate, @Query("endDate") String endDate, @Query("poster") String poster, @Query("country") String country);

    /**
     * This and getMoviesInRadiusEV share parameters and differ only in the fixed flags: this one
     * sends photos=one&theater=yes, the EV variant photos=all&theater=no.
     */
    @GET(BASE_QUERY + "&query=radius&schedule=yes&movies=yes&photos=one&theater=yes")
    Call<MoviesNearby> getMoviesInRadius(@Query("distance") int km, @Query("lat") String latitude, @Query("lon") String longitude, @Query("country") String country, @Query("lang") String lang, @Query("poster") String poster);

    @GET(BASE_QUERY + "&query=radius&schedule=yes&movies=yes&photos=all&theater=no")
    Call<MoviesNearby> getMoviesInRadiusEV(@Query("distance") int km, @Query("lat") String latitude, @Query("lon") String longitude, @Query("country") String country, @Query("lang") String lang, @Query("poster") String poster);

    /**
     * Same parameters as getCinemasInRadiusEv; only schedule=yes versus schedule=no differs, so
     * this one also asks for showtimes.
     */
    @GET(BASE_QUERY + "&query=radius&schedule=yes")
    Call<CinemasNearby> getCinemasInRadius(@Query("distance") int km, @Query("lat") String latitude, @Query("lon") String longitude, @Query("showdate") String date);

    @GET(BASE_QUERY + "&query=radius&schedule=no")
    Call<CinemasNearby> getCinemasInRadiusEv(@Query("distance") int km, @Query("lat") String latitude, @Query("lon") String longitude, @Query("showdate") String date);

    /**
     * stars=yes and photos=all are fixed for every detail lookup.
     */
    @GET(BASE_QUERY + "&query=movie&photos=all&stars=yes")
    Call<MovieDetails> getMovieInformation(@Query("movie_id") String movieId, @Query("country") String country, @Query("lang") String language);

    /**
     * Same URL as getCinemaInformationDate; this one filters by country, the other by showdate,
     * and neither sends both.
     */
    @GET(BASE_QUERY + "&query=theater&schedule=yes")
    Call<Cinema> getCinemaInformation(@Query("house_id") String houseId, @Query("country") String country, @Query("lang") String language);

    @GET(BASE_QUERY + "&query=theater&schedule=yes")
    Call<Cinema> getCinemaInformationDate(@Query("house_id") String houseId, @Query("showdate") String showdate, @Query("lang") String language);


    @GET(BASE_QUERY + "&query=movie&photos=all")
    Call<MoviesSearch> searchMovies(@Query("search") String keyWord, @Query("country") String country, @Query("lang") String language, @Query("poster") String poster);

    /**
     * Same request as getCinemasInRadius with an added movie_id filter.
     */
    @GET(BASE_QUERY + "&query=radius&schedule=yes")
    Call<CinemasNearby> getCinemasInRadiusMVId(@Query("distance") int km, @Query("lat") String latitude, @Query("lon") String longitude, @Query("showdate") String date, @Query("movie_id") String movie_id);


    /**
     * Also asks for the movies playing and all photos for one cinema on one date.
     */
    @GET(BASE_QUERY + "&query=theater&schedule=yes&movies=yes&photos=all")
    Call<Cinema> getCinemaShowtimesForeign(@Query("house_id") String houseId, @Query("showdate") String date, @Query("country") String country, @Query("lang") String lang, @Query("poster") String poster);

    /**
     * relay query: the movie, cinema, date and time of a showing are sent and a PurchaseLink is
     * returned.
     */
    @GET(BASE_QUERY + "&query=relay")
    Call<PurchaseLink> getPurchaselink(@Query("movie_id") String movieid, @Query("house_id") String houseid, @Query("showdate") String showdate, @Query("showtime") String showtime);

    // IT endpoints
    @GET("programming/near/37?apikey=YOUR_IT_API_KEY&format=json")
    Call<ITMoviesNearby> getMoviesInRadiusIT(@Query("distance") int km, @Query("lat") String latitude, @Query("lon") String longitude);

    /**
     * IT paths have no leading slash, so Retrofit resolves them against the base URL; the key and
     * format=json are fixed in the path's query.
     */
    @GET("near/35?apikey=YOUR_IT_API_KEY&format=json")
    Call<contentMovieTheaters> getCinemasInRadiusIT(@Query("distance") int km, @Query("lat") String latitude, @Query("lon") String longitude, @Query("date") String date);

    @GET("detail/36?apikey=YOUR_IT_API_KEY&format=json")
    Call<CinemaIT> getCinemaShowtimesForeignIT(@Query("movietheater_id") String movietheaterId, @Query("date") String date);

    @GET("movie/detail/38?apikey=YOUR_IT_API_KEY&format=json")
    Call<MovieDetailsIT> getMovieInformationIT(@Query("movie_id") String movieId);

    /**
     * Takes no parameters; the 14-day window is fixed in the URL.
     */
    @GET("movie/comingsoon/41?apikey=YOUR_IT_API_KEY&days=14&format=json")
    Call<MovieDetailsIT> getComingMoviesIT();

    @GET("movie/search/42?apikey=YOUR_IT_API_KEY&format=json")
    Call<MoviesSearchIT> searchMoviesIT(@Query("title") String query);

}
