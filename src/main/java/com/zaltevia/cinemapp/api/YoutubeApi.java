/*
 * Declares Retrofit calls to the YouTube Data API v3 for video search and for video details with
 * statistics; the leading slash puts each path at the base URL's root.
 */
package com.zaltevia.cinemapp.api;

import com.zaltevia.cinemapp.model.api.YoutubeResponse;
import com.zaltevia.cinemapp.model.api.YoutubeVideoDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeApi {

    /**
     * Returns at most four videos matching the query.
     */
    @GET("/youtube/v3/search?part=snippet&type=video&maxResults=4&key=YOUR_YOUTUBE_API_KEY")
    Call<YoutubeResponse> getVideoInfo(@Query("q") String string);

    @GET("/youtube/v3/videos?part=snippet,statistics&key=YOUR_YOUTUBE_API_KEY")
    Call<YoutubeVideoDetails> getYTVIdeoDetails(@Query("id") String ID);

    /**
     * Like getVideoInfo, but the caller passes maxResults as a string.
     */
    @GET("/youtube/v3/search?part=snippet&type=video&key=YOUR_YOUTUBE_API_KEY")
    Call<YoutubeResponse> getVideoSearchInfo(@Query("q") String string, @Query("maxResults") String max);

}
