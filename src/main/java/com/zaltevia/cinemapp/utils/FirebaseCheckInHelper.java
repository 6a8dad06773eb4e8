package com.zaltevia.cinemapp.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.model.api.GeoLoc;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a user's check-in to a screening: under the screening (checkIns/<path>, read by the
 * showtime lists) and under the user (users/<uid>/checkIns, read by the profile).
 * The path is "<yyyyMMdd>/<cinemaId>/<movieId>/<showtime>".
 */
public class FirebaseCheckInHelper {

    /**
     * The path with '.' (an IT showtime "19.30"; not allowed in a key) written as ':'.
     */
    static String toKeyPath(String path) {
        return path.replace(".", ":");
    }

    /**
     * checkIns/<path>/users/<uid> = the user's name, picture and attending flag; the screening's
     * node also holds the cinema's location and the screening's time.
     */
    public void saveCheckInToDb(String uid, String path, boolean attending, GeoLoc location, long millis) {
        User user = CinemApp.getInstance().getUser_2();
        DatabaseReference screening = FirebaseDatabase.getInstance().getReference("checkIns").child(toKeyPath(path));
        Map<String, Object> values = new HashMap<>();
        if (location != null) {
            values.put("locationLat", location.getLat());
            values.put("locationLon", location.getLon());
        }
        values.put("date", millis);
        screening.updateChildren(values);
        screening.child("users").child(uid)
                .setValue(new UserCheckedIn(attending, user.getProfileImageUrl(), user.getDisplay_name(), uid));
    }

    /**
     * users/<uid>/checkIns/<key>, key being the path with '-' for '/' (so it starts with the
     * screening's date, as the profile reads it).
     */
    public void saveCheckInToUserDB(String uid, String path, String showtime, boolean attending, String movieTitle,
                                    String cinemaName, String movieId, long millis, String cinemaId, String formattedDate) {
        String key = toKeyPath(path).replace("/", "-");
        Map<String, Object> checkIn = new HashMap<>();
        checkIn.put("attending", attending);
        checkIn.put("movieName", movieTitle);
        checkIn.put("showtime", showtime);
        checkIn.put("key", key);
        checkIn.put("cinemaId", cinemaId);
        checkIn.put("cinemaName", cinemaName);
        checkIn.put("dateFormatted", formattedDate);
        checkIn.put("movieId", movieId);
        checkIn.put("date", millis);
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("checkIns").child(key).setValue(checkIn);
    }
}
