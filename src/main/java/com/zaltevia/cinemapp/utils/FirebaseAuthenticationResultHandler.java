/*
 * Takes the result of a legacy Firebase client sign-in and reports it to a FirebaseAuthListener.
 * On success it reads the signed-in user's node under users once and passes the uid and snapshot
 * to onLogin. A failed sign-in and a cancelled read both end in onAuthError, so the listener can't
 * tell them apart.
 */
package com.zaltevia.cinemapp.utils;

import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

/**
 * The legacy client's sign-in answer: on success reads users/<uid> and hands it to the listener.
 */
public class FirebaseAuthenticationResultHandler implements Firebase.AuthResultHandler {

    public interface FirebaseAuthListener {
        void onLogin(String id, DataSnapshot dataSnapshot);

        void onAuthError();
    }

    private final FirebaseAuthListener listener;

    public FirebaseAuthenticationResultHandler(FirebaseAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticated(final AuthData authData) {
        // A single-value read: later changes to the user's node don't call onLogin again.
        new Firebase("https://your-project-id.firebaseio.com/").child("users").child(authData.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Called even when the node does not exist; the snapshot then has no data.
                        listener.onLogin(authData.getUid(), dataSnapshot);
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        listener.onAuthError();
                    }
                });
    }

    @Override
    public void onAuthenticationError(FirebaseError firebaseError) {
        listener.onAuthError();
    }
}
