/*
 * Lists users with their display name and profile picture. The list grows through addUser, where a
 * user equal to one already listed replaces that entry. A tap on the message icon reads the
 * current user's blockedUsers node in Firebase once and opens a chat only if the target is not
 * blocked. A tap anywhere else opens the profile screen, with mode 100 for the current user's own
 * profile and 200 for anyone else. Every intent is passed to the callback.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.ui.activities.ChatActivity;
import com.zaltevia.cinemapp.ui.activities.ProfileActivity;
import com.zaltevia.cinemapp.ui.interfaces.ProfileIntentAdapterCallback;
import com.zaltevia.cinemapp.ui.views.FriendViewHolder;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendViewHolder> implements View.OnClickListener {

    /**
     * The list belongs to this adapter and is filled only through addUser.
     */
    private final List<User> friends = new ArrayList<>();
    private final ProfileIntentAdapterCallback mCallback;

    public FriendAdapter(ProfileIntentAdapterCallback mCallback) {
        this.mCallback = mCallback;
    }

    @NonNull
    @Override

    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_user, parent, false);
        FriendViewHolder holder = new FriendViewHolder(v, this);
        // At creation, the root view's tag holds its holder.
        v.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
        User user = friends.get(position);
        holder.setTag(user);
        // The earlier image is cleared before the new one is requested.
        holder.clearImageProfile();

        holder.setUserName(user.getDisplay_name());
        Utils.print("User: " + user.getDisplay_name());
        holder.setImageProfile(user.getProvider(), user.getProfileImageUrl(), user.getUid(), holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each row its own type, so holders are
        // never reused across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Matching uses User.equals. An equal entry is overwritten in place, so its position is kept
     * while its data is replaced. Every call rebinds the whole list.
     */
    public void addUser(User user) {
        if (!friends.contains(user))
            friends.add(user);
        else {
            int pos = friends.indexOf(user);
            friends.set(pos, user);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        User user = (User) v.getTag();
        // Only the view with ID imageIconMessage starts a chat, and any other clicked view opens
        // the profile.
        if(v.getId() == R.id.imageIconMessage) {
            startChatIfNotBlocked(user);
        } else {
            Intent toProfileIntent = new Intent(CinemApp.getInstance(), ProfileActivity.class);
            // Mode 100 marks the current user's own profile and 200 marks another user's.
            if (user.getUid().equals(Utils.getUserUniqueId())) {
                toProfileIntent.putExtra("PROFILE_MODE", 100);
            } else {
                toProfileIntent.putExtra("PROFILE_MODE", 200);
            }
            toProfileIntent.putExtra("KEY_USER_ID", user.getUid());
            toProfileIntent.putExtra("KEY_USER_NAME", user.getDisplay_name());
            mCallback.onStartActivityCallback(toProfileIntent);
        }
    }

    /**
     * Starts the chat activity with the target user unless the current user's
     * blocked users list contains them.
     * @param friend the target user to message
     */
    private void startChatIfNotBlocked(final User friend) {
        // The path is users/<current user id>/blockedUsers, and it is read once, not watched.
        DatabaseReference blockedRef = FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(Utils.getUserUniqueId())
                .child("blockedUsers");

        blockedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Blocked users are children keyed by UID, and a chat opens only when no child
                // matches the friend's UID.
                if(!dataSnapshot.hasChild(friend.getUid())){
                    startChatActivityWithUser(friend.getUid(), friend.getDisplay_name());
                }
            }

            // On a failed or cancelled read nothing happens, so no chat opens.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Start ChatActivity using the target User (friend's) UId and name, unless the
     * target is the current user.
     * @param userID friend's UId
     * @param userName friend's display name
     */
    private void startChatActivityWithUser(String userID, String userName) {
        // The same getChatID result that is compared here is also sent as KEY_CHAT_ID.
        if (!Utils.getChatID(userID).equals("SAME USER")) {
            Intent toChatIntent = new Intent(CinemApp.getInstance(), ChatActivity.class);
            toChatIntent.putExtra("KEY_USER_NAME", userName);
            toChatIntent.putExtra("KEY_CHAT_ID", Utils.getChatID(userID));
            toChatIntent.putExtra("KEY_OTHER_USER_ID", userID);
            mCallback.onStartActivityCallback(toChatIntent);
        }
    }
}
