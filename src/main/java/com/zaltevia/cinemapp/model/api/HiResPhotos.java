/*
 * Holds the "photo" value, which the JSON may give as one string or as a list, and picks single
 * images from it. Which list entry getPhoto picks depends on the current user's country.
 */
package com.zaltevia.cinemapp.model.api;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

class HiResPhotos implements Serializable {
    @SerializedName("photo")
    private Object photos;

    public String getPhoto() {
        // A null or unrecognised value falls through to the last branch, which logs and returns an
        // empty string.
        if (photos instanceof String)
            return (String) photos;
        else if (photos instanceof String[])
            return ((String[]) photos)[0];
        else if (photos instanceof List) {
            String country = CinemApp.getInstance().getUser_2().getCountry();
            @SuppressWarnings("unchecked")
            List<String> photos_array = (List<String>) photos;
            // With a list [a, b, c], IT users get c and everyone else gets a; an empty list gives
            // null in both cases.
            if (country.equals("IT")) {
                // Italian users get the last photo of the list
                return photos_array.size() == 0 ? null : photos_array.get(photos_array.size() - 1);
            } else {
                return photos_array.size() == 0 ? null : photos_array.get(0);
            }

        } else {
            Utils.print("Photo not instance of anything?!");
            return "";
        }
    }

    /**
     * Returns the list only when the value is a list; a single string or null gives null.
     */
    public List<String> getPhotos() {
        if (photos instanceof List) {
            @SuppressWarnings("unchecked")
            List<String> photos_array = (List<String>) photos;
            return photos_array;

        } else {
            return null;
        }
    }

    /**
     * Returns the second entry only when there are more than two, so [a, b, c] gives b but [a, b]
     * gives an empty string.
     */
    public String getScreenshot() {
        if (photos instanceof String[]) {
            String[] photos_array = (String[]) photos;
            return photos_array.length > 2 ? photos_array[1] : "";
        } else if (photos instanceof List) {
            @SuppressWarnings("unchecked")
            List<String> photos_array = (List<String>) photos;
            return photos_array.size() > 2 ? photos_array.get(1) : "";
        }
        return "";
    }
}
