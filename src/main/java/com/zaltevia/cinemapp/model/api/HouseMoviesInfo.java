/*
 * Describes one cinema with its schedules, coordinates, location, website, addresses and pricing.
 * Its list-valued fields are exposed through getters that return only the first entry.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseMoviesInfo {
    @SerializedName("schedule")
    private List<Schedule> schedule;
    @SerializedName("screens")
    public String screens;
    @SerializedName("house_id")
    private String houseId;
    @SerializedName("geolocation")
    private List<GeoLoc> geolocation;
    @SerializedName("location")
    private Object location;
    @SerializedName("market")
    private String market;
    @SerializedName("website")
    private String website;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private List<Address> addresses;
    @SerializedName("princing")
    private List<Pricing> pricing;


    public String getHouseId() {
        return houseId;
    }

    public GeoLoc getGeolocation() {
        return geolocation.get(0);
    }

    /**
     * Location may arrive as a string or as a list; a list yields its first element, and anything
     * else, null included, yields a fixed message.
     */
    public String getLocation() {
        if (location instanceof String)
            return (String) location;
        else if (location instanceof List)
            return ((List<String>) location).get(0);
        else
            return "No location information";
    }

    public String getMarket() {
        return market;
    }

    public String getWebsite() {
        return website;
    }

    public Schedule getSchedule() {
        return schedule.get(0);
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return addresses.get(0);
    }

    /**
     * Reads the list stored under the JSON key "princing"; like the other first-entry getters, it
     * throws when that list is empty or absent.
     */
    public Pricing getPrice() {
        return pricing.get(0);
    }
}
