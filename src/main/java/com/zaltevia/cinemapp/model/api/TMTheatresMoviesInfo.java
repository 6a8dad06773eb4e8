/*
 * Gson wrapper that exposes the theaters key as a TheatresMoviesInfo object.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class TMTheatresMoviesInfo {
	@SerializedName("theaters")
	private TheatresMoviesInfo theaters;

	public TheatresMoviesInfo getTheaters() {
		return theaters;
	}
}
