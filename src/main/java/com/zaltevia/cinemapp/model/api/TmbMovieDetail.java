/*
 * Gson wrapper that maps the JSON key movies to a Movies object.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class TmbMovieDetail {
	@SerializedName("movies")
	private Movies movies;

	public Movies getMovies(){return  movies;}
	
}
