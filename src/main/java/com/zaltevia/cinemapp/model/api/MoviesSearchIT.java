/*
 * Gson wrapper that exposes the object under the contentMovieStream key as a TmbMovie.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class MoviesSearchIT {
	@SerializedName("contentMovieStream")
	private TmbMovie contentMovieStream;

	public TmbMovie getContentMovieStream() {
		return contentMovieStream;
	}
}
