/*
 * Shows a row of profile pictures for checked-in users. Each bind records the user id on the
 * holder and starts a one-shot Firebase read of that user's record. When the read returns, the
 * picture is loaded with Picasso from the stored URL, or through Utils when the provider is
 * "password". Each holder is stored as its view's tag, so the callback can drop results for a row
 * that has since been rebound to another user.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter class that holds the users images for the screenings.
 */
public class ScreeningUserImagesAdapter
        extends RecyclerView.Adapter<ScreeningUserImagesAdapter.UserImageViewHolder>{

    /**
     * Kept by reference, so the caller owns the list's contents.
     */
    private final ArrayList<UserCheckedIn> users;

    /**
     * Shared by all rows. Each loadUserImage call reassigns it, so it points at the most recently
     * requested user node.
     */
    private DatabaseReference firebaseRef;

    public ScreeningUserImagesAdapter(final ArrayList<UserCheckedIn> users) {

        this.users = users;

    }

    @Override
    public UserImageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_imageview,parent,false);
        final UserImageViewHolder mUserImageViewHolder = new UserImageViewHolder(itemView);

        // The holder tag is what onDataChange checks to detect a rebound row.
        itemView.setTag(mUserImageViewHolder);

        return mUserImageViewHolder;
    }

    @Override
    public void onBindViewHolder(final UserImageViewHolder holder, final int position) {

        final UserCheckedIn mUser = users.get(position);
        final ImageView mImageView = holder.mImageView;
        // Set before the load starts, so the callback compares against the latest bind.
        holder.boundUserId = mUser.getuId();

        loadUserImage(mImageView, mUser.getuId());

    }

    private void loadUserImage(final ImageView mImageView, final String userId) {

        final ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // mImageView is the item view, so its tag is the holder. If the row was rebound
                // from user A to user B while A's read was pending, A's result is dropped here.
                final Object tag = mImageView.getTag();
                if (tag instanceof UserImageViewHolder
                        && !userId.equals(((UserImageViewHolder) tag).boundUserId)) {
                    return;
                }

                final User mUser = dataSnapshot.getValue(User.class);
                // A user without a record (a deleted account) keeps the blank picture.
                if (mUser == null) return;

                // Any provider other than "password" loads the profile image URL directly.
                // getProvider must be non-null.
                if (!mUser.getProvider().equals("password")) {
                    Picasso.with(mImageView.getContext())
                            .load(mUser.getProfileImageUrl())
                            .fit()
                            .noFade()
                            .into(mImageView);
                } else {
                    // "password" users get their picture through Utils, keyed by the user id.
                    Utils.loadBitmapUsingPicasso(userId, mImageView);
                }

                firebaseRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Reads users/<userId>. addListenerForSingleValueEvent delivers the data once.
        firebaseRef = FirebaseDatabase.getInstance().getReference().child("users").child(userId);
        firebaseRef.addListenerForSingleValueEvent(
                valueEventListener);
    }


    @Override
    public int getItemCount() {

        return users.size();

    }

    /**
     * The inflated item layout must itself be an ImageView, or the cast in the constructor throws.
     */
    public class UserImageViewHolder extends RecyclerView.ViewHolder {

        final ImageView mImageView;
        /**
         * The id this holder was last bound to, compared in onDataChange.
         */
        String boundUserId;

        UserImageViewHolder (final View itemView) {

            super(itemView);
            mImageView = (ImageView)itemView;
        }

    }

}
