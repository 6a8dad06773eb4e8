package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Schedule {
	@SerializedName("movie")
	private List<Movie> movies;

	/**
	 * Returns the full schedule list
	 *
	 * @return List
	 */
	public List<Movie> getMovies() {
		return movies;
	}
	/**
	 * Returns the schedule list as an ArrayList
	 *
	 * @return ArrayList
	 */

	public ArrayList<Movie> getmoviesShowing(){

		// The cast holds because Gson fills List fields with an ArrayList. Any other List type
		// would throw ClassCastException.
		return (ArrayList)movies;
	}
}
