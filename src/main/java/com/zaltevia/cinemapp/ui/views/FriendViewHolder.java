/*
 * Binds one friend row: name, avatar and a message icon. The same click listener and the same User
 * tag go on both the row and the icon. setImageProfile chooses how to load the avatar from the
 * user's auth provider.
 */
package com.zaltevia.cinemapp.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.Utils;
import com.squareup.picasso.Picasso;

public class FriendViewHolder extends RecyclerView.ViewHolder{

    private final ImageView mImageProfile;
    private final ImageView mImageMessage;
    private final View view;
    private final TextView mTextUserName;

    public FriendViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        itemView.setOnClickListener(onClickListener);
        this.view = itemView;
        mImageProfile = itemView.findViewById(R.id.imageIconPerson);
        mTextUserName = itemView.findViewById(R.id.textViewName);
        mImageMessage = itemView.findViewById(R.id.imageIconMessage);
        // The icon shares the row's listener, so that listener is called with either view; each
        // carries the User set in setTag.
        mImageMessage.setOnClickListener(onClickListener);
    }

    public void setTag(User user) {
        view.setTag(user);
        mImageMessage.setTag(user);
    }

    public void setUserName(String userName) {
        mTextUserName.setText(userName);
    }

    /**
     * Resets to the default account icon, so a recycled row does not show the previous friend's
     * avatar while a new one loads.
     */
    public void clearImageProfile() {
        mImageProfile.setImageResource(R.drawable.ic_account_circle_white_48dp);
    }

    /**
     * The image goes into the given holder's view, not this one's. The "password" provider loads
     * through Utils by user id; any other provider loads the given URL, fitted to the view.
     */
    public void setImageProfile(String provider, String imageProfile, String userId, FriendViewHolder holder) {
        if (!provider.equals("password")) {
            Picasso.with(holder.mImageProfile.getContext()).load(imageProfile).
                    fit().into(holder.mImageProfile);
        } else {
            Utils.loadBitmapUsingPicasso(userId, holder.mImageProfile);
        }
    }
}
