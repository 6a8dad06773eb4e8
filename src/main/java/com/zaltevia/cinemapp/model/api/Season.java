/*
 * Serializable Gson model of one season with an air date, episode count, id, name, poster path,
 * season number and overview. The plain getters return the deserialized values unchanged, so the
 * Integer fields stay null when the JSON omits them.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class  Season implements Serializable {

    @SerializedName("air_date")
    String air_date;

    @SerializedName("episode_count")
    Integer episode_count;

    @SerializedName("id")
    Integer id;

    @SerializedName("name")
    String name;

    @SerializedName("poster_path")
    String poster_path;

    @SerializedName("season_number")
    Integer season_number;

    @SerializedName("overview")
    String overview;

    public String getAir_date() {
        return air_date;
    }

    public Integer getEpisode_count() {
        return episode_count;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public Integer getSeason_number() {
        return season_number;
    }

    public String getOverview() { return  overview; }
}
