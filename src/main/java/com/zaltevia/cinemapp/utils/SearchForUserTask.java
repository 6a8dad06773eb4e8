/*
 * Looks up users in the Firebase Realtime Database node usersPublicInfo, by display name or by
 * email address, and reports results through SearchForUserListener. The constructor starts the
 * search at once: input containing "@" is treated as an email and anything else as a name, and
 * both are lowercased before matching exactly on display_name or emailAddress. Each path first
 * runs a single-value query to test for any match and calls noUserWithName or noUserWithEmail when
 * there is none. Otherwise it attaches a child listener that calls onUserFound per match, and
 * removeAfterInitialLoad detaches it. Database errors are only logged, so the listener then gets
 * no callback.
 */
package com.zaltevia.cinemapp.utils;

import static com.zaltevia.cinemapp.utils.Utils.print;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class SearchForUserTask {

    /**
     * Lowercased copy of the input, used as the equalTo value; a stored name or email matches only
     * if it is stored in exactly this lowercase form.
     */
    private final String searchQuery;
    private final SearchForUserListener callbackListener;

    /**
     * Creating the object is what starts the query. The "@" test on the original text gives the
     * same result as on the lowercased one. A null name throws NullPointerException at
     * toLowerCase.
     */
    public SearchForUserTask(String name, SearchForUserListener listener) {
        searchQuery = name.toLowerCase();
        callbackListener = listener;
        if (name.contains("@")) {
            checkForEmailMatch();
        } else {
            checkForNameMatch();
        }

    }

    /**
     * The value event delivers all matches at once; an empty result has a null value, which is the
     * no-match signal.
     */
    private void checkForNameMatch() {
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("usersPublicInfo")
                .orderByChild("display_name")
                .equalTo(searchQuery)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Logs the whole result and each match's display name; nothing in this
                        // loop reaches the listener.
                        print("data: " + dataSnapshot.toString());
                        for (DataSnapshot snapUser: dataSnapshot.getChildren()) {
                            print("snapUser: " + snapUser.child("display_name").getValue());
                        }
                        if (dataSnapshot.getValue() == null) {
                            callbackListener.noUserWithName(searchQuery);
                            print(CinemApp.getInstance().getString(R.string.user_search_none_found_with_email) + " " + searchQuery);

                        } else {
                            // onUserFound fires once for each existing match. The child
                            // listener is removed once the initial matches are delivered.
                            loadUserFromName();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On error, neither noUserWithName nor onUserFound is called.
                        print("FB ERROR: " + databaseError);

                    }
                });
    }

    /**
     * Runs the same query again, this time as child events, so each match arrives as its own
     * onChildAdded call.
     */
    private void loadUserFromName() {
        final Query query = FirebaseDatabase
                .getInstance()
                .getReference()
                .child("usersPublicInfo")
                .orderByChild("display_name")
                .equalTo(searchQuery);
        final ChildEventListener childListener = query
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        print("ca: " + dataSnapshot.toString());
                        // String.valueOf turns a missing display_name into the text "null" rather
                        // than a null reference.
                        String displayName = String.valueOf(dataSnapshot.child("display_name").getValue());
                        // The child's key is passed on as the user id.
                        String uid = String.valueOf(dataSnapshot.getKey());
                        callbackListener.onUserFound(uid, displayName);

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        print("FB ERROR " + databaseError.toString());
                    }

                });
        // Called after the child listener is attached, so the value listener it adds is registered
        // second on the same query.
        removeAfterInitialLoad(query, childListener);
    }

    /**
     * Email counterpart of loadUserFromName: the same child-listener flow filtered on
     * emailAddress, without per-match logging.
     */
    private void loadUsersFromEmail() {
        final Query query = FirebaseDatabase
                .getInstance()
                .getReference()
                .child("usersPublicInfo")
                .orderByChild("emailAddress")
                .equalTo(searchQuery);
        final ChildEventListener childListener = query
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        String displayName = String.valueOf(dataSnapshot.child("display_name").getValue());
                        String uid = String.valueOf(dataSnapshot.getKey());
                        callbackListener.onUserFound(uid, displayName);

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        print("FB ERROR " + databaseError.toString());
                    }
                });
        removeAfterInitialLoad(query, childListener);
    }

    /**
     * Firebase raises a query's initial child events before its value event, so a one-shot value
     * listener on the same query marks the point where all existing matches have been delivered.
     * Removing the child listener there stops later additions from producing extra onUserFound
     * calls. Removing it on cancel as well means an error does not leave it attached.
     */
    private static void removeAfterInitialLoad(final Query query, final ChildEventListener childListener) {
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                query.removeEventListener(childListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                query.removeEventListener(childListener);
            }
        });
    }

    /**
     * Mirrors checkForNameMatch on the emailAddress field, calling noUserWithEmail when the value
     * is null and loadUsersFromEmail otherwise.
     */
    private void checkForEmailMatch() {
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("usersPublicInfo")
                .orderByChild("emailAddress")
                .equalTo(searchQuery)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() == null) {
                            callbackListener.noUserWithEmail(searchQuery);
                            print(CinemApp.getInstance().getString(R.string.user_search_none_found_with_email) + " " + searchQuery);

                        } else {
                            loadUsersFromEmail();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        print("FB ERROR: " + databaseError);

                    }
                });
    }

    /**
     * After a successful check query, either one no-match method is called or onUserFound is
     * called once per matching uid; after a database error, none is called.
     */
    public interface SearchForUserListener {

        void noUserWithName(String name);

        void noUserWithEmail(String email);

        void onUserFound(String uid, String name);

    }
}
