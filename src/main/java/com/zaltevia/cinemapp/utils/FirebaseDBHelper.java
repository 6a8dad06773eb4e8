/*
 * Writes, clears and deletes per-user data in the default Firebase Realtime Database, mostly under
 * users/{uid}, with a lowercase display name and the email copied to usersPublicInfo/{uid} when a
 * user is created. Every call sends its write without a completion listener, so callers never
 * learn whether it succeeded. Favourite cinemas are stored under push keys, and each record
 * carries its own key, so removing by key is one delete. Removing by cinema id instead takes a
 * one-time read of the whole favourites list, then deletes each record whose houseId matches.
 */
package com.zaltevia.cinemapp.utils;

import com.zaltevia.cinemapp.model.FavouriteCinema;
import com.zaltevia.cinemapp.model.GPSCoordinates;
import com.zaltevia.cinemapp.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDBHelper {

    /**
     * Child key names under users/{uid}; several methods below spell the same paths as string
     * literals instead of using these constants.
     */
    private static final String FB_KEY_PROVIDER = "provider";
    private static final String FB_KEY_DISPLAY_NAME = "display_name";
    private static final String FB_KEY_EMAIL_ADDRESS = "emailAddress";
    private static final String FB_KEY_PROFILE_IMAGE = "profileImage";
    private static final String FB_KEY_FAVOURITE_CINEMAS = "favouriteCinemas";
    private static final String FB_KEY_FAVOURITE_MOVIE = "favouriteMovies";
    private static final String FB_KEY_LOCATION_LAT = "location_lat";
    private static final String FB_KEY_LOCATION_LON = "location_lon";
    private static final String FB_KEY_GDOR = "GDPR";
    private static final String FB_TABLE_USERS = "users";
    private static final String FB_TABLE_USERS_PUBLIC_INFO = "usersPublicInfo";

    /**
     * Root reference; only saveNewUserToDB assigns it, and it assigns it again on every call.
     */
    private DatabaseReference mDatabase;

    // ---------------------- Writing new data to DB

    public static void saveUserLocationToDB(String uid, GPSCoordinates mGpsCoordinates) {

        // Latitude and longitude go out as two separate setValue calls, not as one atomic update
        // of both keys.
        FirebaseDatabase.getInstance().getReference().child(FB_TABLE_USERS).child(uid).child(FB_KEY_LOCATION_LAT).setValue(mGpsCoordinates.getLatitude());
        FirebaseDatabase.getInstance().getReference().child(FB_TABLE_USERS).child(uid).child(FB_KEY_LOCATION_LON).setValue(mGpsCoordinates.getLongitude());

        System.out.println("Saved location to DB");
    }

    public static void setGDPRConsent(String userId){
        // Stores the string "Yes" under the key held in FB_KEY_GDOR.
        FirebaseDatabase.getInstance().getReference().child(FB_TABLE_USERS).child(userId).child(FB_KEY_GDOR).setValue("Yes");
    }

    public static void setDeleteUser(String userId){
        // Deletes the whole users/{userId} subtree (location, favourites and any other children)
        // but leaves usersPublicInfo/{userId} in place.
        FirebaseDatabase.getInstance().getReference().child(FB_TABLE_USERS).child(userId).removeValue();
    }

    public static void nullUserLocationToDB(String uid) {

        // In Realtime Database, setValue(null) deletes the key, so both coordinate children
        // disappear rather than holding a null.
        FirebaseDatabase.getInstance().getReference().child(FB_TABLE_USERS).child(uid).child(FB_KEY_LOCATION_LAT).setValue(null);
        FirebaseDatabase.getInstance().getReference().child(FB_TABLE_USERS).child(uid).child(FB_KEY_LOCATION_LON).setValue(null);
        System.out.println("Saved location to DB");

    }

    public void saveNewUserToDB(User user, String uid) {

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The map holds only strings, so bestScore is stored as the text "0"; setValue replaces
        // the whole users/{uid} node, so calling this for an existing user drops children such as
        // favouriteCinemas.
        Map<String, String> postValues = new HashMap<>();
        postValues.put(FB_KEY_PROVIDER, user.getProvider());
        postValues.put(FB_KEY_DISPLAY_NAME, user.getDisplay_name());
        postValues.put(FB_KEY_PROFILE_IMAGE, user.getProfileImageUrl());
        postValues.put(FB_KEY_EMAIL_ADDRESS, user.getEmailAddress());
        postValues.put("privacy", user.getPrivacy());
        postValues.put("bestScore", String.valueOf(0));
        mDatabase.child("users").child(uid).setValue(postValues);

        Map<String, String> postValuesPublic = new HashMap<>(2);
        // The public copy lowercases the display name; a null name throws here after the private
        // record has already been sent.
        postValuesPublic.put(FB_KEY_DISPLAY_NAME, user.getDisplay_name().toLowerCase());
        postValuesPublic.put(FB_KEY_EMAIL_ADDRESS, user.getEmailAddress());
        mDatabase.child("usersPublicInfo").child(uid).setValue(postValuesPublic);
        System.out.println("Saved to DB");
    }

    public void addUserFavouriteToDB(String cinemaId, String cinemaName) {
        // push() generates a unique key on the client; that key is stored in the record as its id
        // so removeUserFavouriteFromDB can later delete it directly.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("users")
                .child(Utils.getUserUniqueId()).child("favouriteCinemas").push();
        FavouriteCinema favouriteCinema = new FavouriteCinema(cinemaId, cinemaName, ref.getKey());
        ref.setValue(favouriteCinema);
    }

    /**
     * id is the push key stored in the record, not the cinema id; to remove by cinema id use
     * removeUserFavouriteFromDBFromId.
     */
    public void removeUserFavouriteFromDB(String id) {
        FirebaseDatabase.getInstance().getReference().child("users")
                .child(Utils.getUserUniqueId()).child("favouriteCinemas").child(id).removeValue();
    }

    public void removeUserMovieFavouriteFromDB(String id) {
        FirebaseDatabase.getInstance().getReference().child("users")
                .child(Utils.getUserUniqueId()).child("favouriteMovies").child(id).removeValue();
    }

    /**
     * The listener reads this field when the data arrives, not when the request is made. Each
     * call sets the target id again in its own listener just before the search runs.
     */
    private String cinemaId = "";

    /**
     * Reads favouriteCinemas once and hands the snapshot to findCinemaAndRemove, which deletes
     * every entry for the given cinema.
     */
    public void removeUserFavouriteFromDBFromId(final String idStr) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("users")
                .child(Utils.getUserUniqueId()).child("favouriteCinemas");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener(this);
                cinemaId = idStr;
                findCinemaAndRemove(dataSnapshot);
            }

            // On cancellation (for example a permission or network error) nothing is removed and
            // the caller is not told.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Every child is converted to a FavouriteCinema, then each one whose houseId equals cinemaId
     * is deleted by its stored key. For example, with children -Ka (houseId "12") and -Kb (houseId
     * "7") and cinemaId "12", only favouriteCinemas/-Ka is removed. No match removes nothing, and
     * duplicates of the same cinema are all removed.
     */
    private void findCinemaAndRemove(DataSnapshot dataSnapshot) {
        List<FavouriteCinema> list = new ArrayList<>();

        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            FavouriteCinema post = postSnapshot.getValue(FavouriteCinema.class);
            list.add(post);
        }
        for (FavouriteCinema f : list) {
            if (f.getHouseId().equals(cinemaId)) {
                this.removeUserFavouriteFromDB(f.getId());
            }
        }
    }
}
