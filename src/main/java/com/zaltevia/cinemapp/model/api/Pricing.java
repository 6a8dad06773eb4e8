/*
 * Gson model of adult, child and senior price lists whose elements stay untyped Objects. The
 * constructor starts each list empty, and that empty list remains when the JSON omits the key.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Pricing {
	@Expose
	@SerializedName("adult")
	public final List<Object> adult;
	@Expose
	@SerializedName("child")
	public List<Object> child;
	@Expose
	@SerializedName("senior")
	public List<Object> senior;

	public Pricing() {
		adult = new ArrayList<>();
		child = new ArrayList<>();
		senior = new ArrayList<>();
	}
}
