package com.zaltevia.cinemapp;

import android.app.Application;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.Utils;

/**
 * The older UI's part of the Application: loading the signed-in user's profile.
 */
public abstract class AbstractCinemApp extends Application {

    /**
     * Reads users/<the saved uid> once and holds it as the app's user (CinemApp.getUser_2()).
     */
    public static void loadUserFromDb() {
        FirebaseDatabase.getInstance().getReference("users").child(Utils.getUserUniqueId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        CinemApp.getInstance().setUser(dataSnapshot.getValue(User.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }
}
