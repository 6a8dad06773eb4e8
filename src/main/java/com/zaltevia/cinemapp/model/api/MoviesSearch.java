/*
 * Gson wrapper that maps the JSON key movies to a Movies result.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class MoviesSearch {
	@SerializedName("movies")
	public Movies searchResult;

}
