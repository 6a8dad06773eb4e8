/*
 * Binds one chat-list row: the other user's name and avatar, the last message and its time. The
 * adapter sets the text fields and the ChatRoomInfo tag directly. setImageProfile reads the user
 * record once from the Firebase "users" node and fills in the name and avatar when the reply
 * arrives. The last requested id is kept in mUserId, so a reply meant for an earlier binding of
 * this recycled holder is dropped.
 */
package com.zaltevia.cinemapp.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.ChatRoomInfo;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class ChatListViewHolder extends RecyclerView.ViewHolder{

    private final View view;
    private final ImageView mImageProfile;
    private final TextView mTextLastUserName;
    private final TextView mTextLastMessage;
    private final TextView mTextViewMessageTime;
    /**
     * Id from the most recent setImageProfile call; only a reply whose user id matches it may
     * write to the row.
     */
    private String mUserId;

    public ChatListViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        itemView.setOnClickListener(onClickListener);
        this.view = itemView;
        mImageProfile = itemView.findViewById(R.id.imageIconPerson);
        mTextLastUserName = itemView.findViewById(R.id.textViewName);
        mTextLastMessage = itemView.findViewById(R.id.textViewLastMessage);
        mTextViewMessageTime = itemView.findViewById(R.id.textViewMessageTime);
    }

    /**
     * The click listener is set on this same itemView, so it can read the room back with getTag().
     */
    public void setTag(ChatRoomInfo chatRoom) {
        view.setTag(chatRoom);
    }

    private void setUserName(String userName) {
        mTextLastUserName.setText(userName);
    }

    public void setLastMessage(String message) {
        mTextLastMessage.setText(message);
    }

    public void setLastMessageTime(String messageTime) {
        mTextViewMessageTime.setText(messageTime);
    }

    public void setImageProfile(final String userId) {
        // Clears the name and picture first because holders are recycled. Otherwise the previous
        // row's name and image show until the lookup returns.
        mUserId = userId;
        setUserName(null);
        // Stops any Picasso load still running for the previous row, so that image cannot land
        // after the reset.
        Picasso.with(mImageProfile.getContext()).cancelRequest(mImageProfile);
        mImageProfile.setImageDrawable(null);
        Utils.print("Loading image... " + userId);
        // A one-shot read, so later edits to the user record do not update a row that has already
        // been bound.
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User u = dataSnapshot.getValue(User.class);
                // Example: the holder is bound to user A, then rebound to B before A's reply
                // arrives; A's reply sees mUserId equal to B and is ignored. A missing record
                // (null) also leaves the row blank.
                if (u != null && userId.equals(mUserId)) {
                    Utils.print("... " + u.getProvider());
                    Utils.print("... " + u.getProfileImageUrl());
                    setUserName(u.getDisplay_name());
                    // Users whose provider is "password" get their image through Utils keyed by
                    // user id; others load profileImageUrl scaled to fit the view.
                    if (!u.getProvider().equals("password")) {
                        Picasso.with(mImageProfile.getContext()).load(u.getProfileImageUrl()).
                                fit().into(mImageProfile);
                    } else {
                        Utils.loadBitmapUsingPicasso(userId, mImageProfile);
                    }
                }
            }

            // On a cancelled read, the name and image stay cleared.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Both branches set all three text views, so calling this on every bind keeps a recycled row
     * from carrying over the previous row's colour.
     */
    public void highlightNewMessages(boolean highlight) {
        if (highlight) {
            mTextLastUserName.setTextColor(CinemApp.getInstance().getResources().getColor(R.color.colorPrimary));
            mTextLastMessage.setTextColor(CinemApp.getInstance().getResources().getColor(R.color.colorPrimary));
            mTextViewMessageTime.setTextColor(CinemApp.getInstance().getResources().getColor(R.color.colorPrimary));
        } else {
            mTextLastUserName.setTextColor(CinemApp.getInstance().getResources().getColor(R.color.black));
            mTextLastMessage.setTextColor(CinemApp.getInstance().getResources().getColor(R.color.black));
            mTextViewMessageTime.setTextColor(CinemApp.getInstance().getResources().getColor(R.color.black));
        }
    }
}
