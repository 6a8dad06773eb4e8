package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//region ********************************************************************************************** Movies Info **********************************************************************************************

public class Movies {
	/**
	 * The movie list comes from the "movie" key of the response.
	 */
	@SerializedName("movie")
	public List<MovieInfo> movies;

	//Get the encapsulated object
	public List<MovieInfo> getMoviesInfo() {
		return movies;
	}

	//Set the encapsulated object
	public void setMovies(List<MovieInfo> movies) {
		// Replaces the list reference; the list passed in is not copied.
		this.movies = movies;
	}
}

//endregion
