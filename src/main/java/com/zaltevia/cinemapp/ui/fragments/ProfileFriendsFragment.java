/*
 * Shows a profile user's friends, filling the list one friend at a time. A child listener on the
 * user's friends node reports each friend id. For each id whose value is true, a one-shot read of
 * that user's record adds a User to the FriendAdapter created in onCreateView. The listener is
 * attached at most once per view and detached in onDestroyView, and the adapter hands row taps
 * back through onStartActivityCallback.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.ui.adapters.FriendAdapter;
import com.zaltevia.cinemapp.ui.interfaces.ProfileIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ProfileFriendsFragment extends Fragment implements ProfileIntentAdapterCallback {
    private static final String USER_ID_PARAM = "USER_ID";
    private FriendAdapter adapter;
    private DatabaseReference firebaseUsersRef;
    private TextView textNoFriendsMessage;
    private String userId;
    private DatabaseReference friendsRef;
    private ChildEventListener friendsListener;

    public static ProfileFriendsFragment newInstance(String id) {
        ProfileFriendsFragment fragment = new ProfileFriendsFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID_PARAM, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(USER_ID_PARAM, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.print("onResume");
        if (!userId.equals("")) {
            loadUserFriends(userId);
        }else {
            Utils.print("userid == ' '");
        }
    }

    private void loadUserFriends(final String userId) {
        // A listener already exists from an earlier resume of this view, and attaching a second
        // one would add each friend twice.
        if (friendsListener != null) {
            return;
        }
        firebaseUsersRef = FirebaseDatabase.getInstance().getReference().child("users");
        friendsRef = firebaseUsersRef.child(userId).child("friends");
        friendsListener = friendsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
                final String key = snapshot.getKey();
                // Each child value must be a boolean; children set to false are skipped.
                boolean check = (Boolean) snapshot.getValue();
                if (check) {
                    // These reads complete independently, so the adapter order follows when each
                    // read returns, not the order of the friend keys.
                    firebaseUsersRef.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            User user = dataSnapshot.getValue(User.class);
                            if (user != null) {
                                // The uid is taken from the snapshot key, the user's node name
                                // under users.
                                user.setUid(dataSnapshot.getKey());
                                adapter.addUser(user);
                                // Hidden when the first friend loads; no path here shows it again.
                                textNoFriendsMessage.setVisibility(View.GONE); // Hide "no friends" message, since there at least 1 friend now
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            // Only additions change the list; changes, removals and moves are ignored until the
            // view is rebuilt.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflating the layout
        View rootView = inflater.inflate(R.layout.fragment_profile_recyclerview, container, false);
        textNoFriendsMessage = (TextView) rootView.findViewById(R.id.textNoCinemasNearby);
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.headedRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before onResume calls loadUserFriends, since the read callbacks
        // write into it.
        adapter = new FriendAdapter(this);
        mRecyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing and clearing the listener lets the next onCreateView and onResume pair attach
        // it again, which replays every existing friend into the new adapter.
        if (friendsListener != null) {
            friendsRef.removeEventListener(friendsListener);
            friendsListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStartActivityCallback(Intent intent) {
        startActivity(intent);
    }
}
