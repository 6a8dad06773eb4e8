/*
 * Latitude and longitude kept as strings, filled from JSON or rebuilt from a Parcel so the value
 * can pass between Android components. Callers such as House parse the strings into numbers.
 */
package com.zaltevia.cinemapp.model.api;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoLoc implements Parcelable {

    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor, lat first and then lon,
     * or the two values swap on the way back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lat);
        dest.writeString(this.lon);
    }

    public GeoLoc() {
    }

    private GeoLoc(Parcel in) {
        this.lat = in.readString();
        this.lon = in.readString();
    }

    public static final Parcelable.Creator<GeoLoc> CREATOR = new Parcelable.Creator<GeoLoc>() {
        @Override
        public GeoLoc createFromParcel(Parcel source) {
            return new GeoLoc(source);
        }

        @Override
        public GeoLoc[] newArray(int size) {
            return new GeoLoc[size];
        }
    };
}
