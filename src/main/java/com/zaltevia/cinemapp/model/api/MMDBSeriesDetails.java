/*
 * Target for a series details response, holding its metadata, creators, genres, networks, seasons,
 * companies and a nested list of videos. Most getters hand back the parsed value unchanged.
 * getCreated_by, getin_production and getNext_episode_to_air reshape or unbox what was parsed. The
 * "videos" key maps to the inner results class, whose own "results" key holds Video entries with
 * key, name, site and type.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MMDBSeriesDetails implements Serializable {
    @SerializedName("backdrop_path")
    String backdrop_path;
    /**
     * Read through getCreated_by, which reports an empty list as null.
     */
    @SerializedName("created_by")
    List<MMDBPeople> created_by;
    @SerializedName("episode_run_time")
    List<Integer> episode_run_time;
    @SerializedName("first_air_date")
    String first_air_date;
    @SerializedName("genres")
    List<MMDBTVSeries.Genre> genres;
    @SerializedName("homepage")
    String homepage;
    @SerializedName("id")
    Integer id;
    @SerializedName("in_production")
    Boolean in_production;
    @SerializedName("last_air_date")
    String last_air_date;
    @SerializedName("last_episode_to_air")
    LastEpisode last_episode_to_air;
    @SerializedName("name")
    String name;
    @SerializedName("networks")
    List<Network> networks;
    /**
     * Typed as Object, so whatever JSON shape arrives is stored as parsed; getNext_episode_to_air
     * turns it into text.
     */
    @SerializedName("next_episode_to_air")
    Object next_episode_to_air;
    @SerializedName("number_of_episodes")
    Integer number_of_episodes;
    @SerializedName("number_of_seasons")
    Integer number_of_seasons;
    @SerializedName("origin_country")
    List<String> origin_country;
    @SerializedName("original_name")
    String original_name;
    @SerializedName("overview")
    String overview;
    @SerializedName("popularity")
    Double popularity;
    @SerializedName("poster_path")
    String poster_path;
    @SerializedName("production_companies")
    List<ProdCompany> production_companies;
    @SerializedName("seasons")
    List<Season> seasons;
    @SerializedName("status")
    String status;
    @SerializedName("type")
    String type;
    @SerializedName("vote_average")
    Double vote_average;
    @SerializedName("vote_count")
    Integer vote_count;
    /**
     * The lower-case type name results refers to the nested class declared below.
     */
    @SerializedName("videos")
    results videos;

    /**
     * An empty creator list comes back as null, so callers only need to test for null; a missing
     * key makes size() throw NullPointerException.
     */
    public List<MMDBPeople> getCreated_by() {
        if (created_by.size() == 0)
            return null;
        else return created_by;
    }

    public List<MMDBTVSeries.Genre> getGenres() {
        return genres;
    }

    public String getHomepage() {
        return homepage;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Unboxes the Boolean, so a missing or null in_production value throws NullPointerException
     * instead of returning false.
     */
    public boolean getin_production() {
        return in_production;
    }

    public String getLast_air_date() {
        return last_air_date;
    }

    public LastEpisode getLast_episode_to_air() {
        return last_episode_to_air;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored value's toString, and "NA" when the value is null. A JSON number such as
     * 5 is parsed into a Double here and reads as "5.0".
     */
    public String getNext_episode_to_air() {
        return next_episode_to_air != null ? next_episode_to_air.toString() : "NA";
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public Integer getNumber_of_episodes() {
        return number_of_episodes;
    }

    public Integer getNumber_of_seasons() {
        return number_of_seasons;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public String getOverview() {
        return overview;
    }

    public Double getPopularity() {
        return popularity;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public List<ProdCompany> getProduction_companies() {
        return production_companies;
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    public Double getVote_average() {
        return vote_average;
    }

    public Integer getVote_count() {
        return vote_count;
    }

    public MMDBSeriesDetails.results getVideos() {
        return videos;
    }

    /**
     * Inner class bound to the JSON key "videos"; its own "results" key supplies the video list.
     */
    public class results implements Serializable {
        @SerializedName("results")
        List<Video> lst_video;

        public List<Video> getLst_video() {
            return lst_video;
        }

        /**
         * One video entry; id is parsed but has no getter.
         */
        public class Video implements Serializable {
            @SerializedName("id")
            String id;
            @SerializedName("key")
            String key;
            @SerializedName("name")
            String name;
            @SerializedName("site")
            String site;
            @SerializedName("type")
            String type;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public String getSite() {
                return site;
            }

            public String getType() {
                return type;
            }
        }
    }
}
