/*
 * Gson model of a theater block that holds a list of House entries. getHouse returns the first
 * entry, which must exist, and getHouses casts the whole list to ArrayList.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//region ******************************************** Theater Class ********************************************

public class Theaters {
	@SerializedName("house")
	private List<House> house;

	public House getHouse() {
		return house.get(0);
	}

	public ArrayList<House> getHouses() {
		return (ArrayList)house;
	}
}

//endregion
