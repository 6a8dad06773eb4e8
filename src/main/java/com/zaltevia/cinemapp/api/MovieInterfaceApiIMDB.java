/*
 * Declares Retrofit endpoints for TV-series listings and details and for IMDb ratings looked up by
 * IMDb id.
 */
package com.zaltevia.cinemapp.api;

import com.zaltevia.cinemapp.model.api.Imdbdetails;
import com.zaltevia.cinemapp.model.api.MMDBSeriesDetails;
import com.zaltevia.cinemapp.model.api.MMDBTVSeries;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MovieInterfaceApiIMDB {

  String BASE_MMDB_VOID = "?api_key=YOUR_TMDB_API_KEY";
  /**
   * Begins with a path segment, so Retrofit resolves "day" against the base URL before adding the
   * key.
   */
  String BASE_MMDB = "day?api_key=YOUR_TMDB_API_KEY";

  @GET(BASE_MMDB)
  Call<MMDBTVSeries> getSeriesTV(@Query("language") String language);

  /**
   * r=json and the key are fixed; only the title type and IMDb id come from the caller.
   */
  @GET("?r=json&tomotoes=false&apikey=YOUR_OMDB_API_KEY")
  Call<Imdbdetails> getIMDBRating(@Query("type") String type, @Query("i") String imdbID);

  @GET
  Call<MMDBSeriesDetails> getTVSeriesDetails(@Url String url, @Query("api_key") String api_key, @Query("language") String language, @Query("append_to_response") String append_to_response);


}
