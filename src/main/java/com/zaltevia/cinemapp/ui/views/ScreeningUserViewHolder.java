/*
 * Binds a row for a user checked in to a screening: the name, a profile picture read from the
 * users node, and a message icon. One listener handles both the row and the message icon. Both
 * views carry the same UserCheckedIn tag, so the listener finds the user whichever view was
 * tapped. mUid records which user the row shows now, and the database callback compares against
 * it.
 */
package com.zaltevia.cinemapp.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class ScreeningUserViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private final TextView mItemTextView;
    private final ImageView mImageView;
    private final ImageView mImageMessage;
    /**
     * This is the uid of the latest bind, which the single-value read's callback checks against.
     */
    private String mUid;

    /**
     * The views are looked up in newInstance and passed in. ib must be non-null, because the
     * listener is attached to it here.
     */
    private ScreeningUserViewHolder(View itemView, TextView tv, ImageView iv,ImageView ib, View.OnClickListener listener) {
        super(itemView);
        view = itemView;
        mItemTextView = tv;
        mImageView = iv;
        mImageMessage = ib;
        // The same listener serves the message icon and the row, so it must tell them apart by the
        // view it receives.
        mImageMessage.setOnClickListener(listener);
        view.setOnClickListener(listener);
    }

    public static ScreeningUserViewHolder newInstance(View itemView, View.OnClickListener listener) {
        TextView tv = itemView.findViewById(R.id.textViewName);
        ImageView iv = itemView.findViewById(R.id.imageIconPerson);
        ImageView ib = itemView.findViewById(R.id.imageIconMessage);
        return new ScreeningUserViewHolder(itemView, tv, iv,ib, listener);
    }

    public void setItemText(CharSequence text) {
        mItemTextView.setText(text);
    }

    /**
     * One-time read of users/uid. The picture is cleared first because holders are recycled. It is
     * set when the read completes, unless the user is missing or the row now shows another uid; a
     * cancelled read leaves it blank. A stored user must have a provider.
     */
    public void setProfileImage(final String uid) {
        mUid = uid;
        // Cancelling first stops a pending Picasso load from the previous bind from landing after
        // the image is cleared.
        Picasso.with(CinemApp.getInstance()).cancelRequest(mImageView);
        mImageView.setImageDrawable(null);
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        User user = dataSnapshot.getValue(User.class);
                        // uid is the value captured at the call, and mUid is the latest one, so
                        // replies from superseded reads return early.
                        if (user == null || !uid.equals(mUid)) return;
                        // The snapshot key is the uid, and it is copied into the model because the
                        // password path below reads it from user.
                        user.setUid(dataSnapshot.getKey());
                        //Check if the user is logged in with a social account or not
                        if(!user.getProvider().equals("password")) {
                            // URL-based providers load the stored profile image URL, fitted to the
                            // view.
                            Picasso.with(CinemApp.getInstance())
                                    .load(user.getProfileImageUrl()).fit()
                                    .into(mImageView);
                        }
                        else {
                            Utils.loadBitmapUsingPicasso(user.getUid(), mImageView);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    public void setClickListenerTag(UserCheckedIn message) {
        // Both tappable views get the same object, so either click delivers the same user to the
        // listener.
        view.setTag(message);
        mImageMessage.setTag(message);
    }
}
