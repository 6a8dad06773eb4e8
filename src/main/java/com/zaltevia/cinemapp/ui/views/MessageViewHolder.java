/*
 * Binds one chat message row: the author's name, the message text, a relative timestamp and the
 * author's profile picture. The row view is tagged with its Message so the click listener set in
 * the constructor can tell rows apart. Profile pictures take one of two paths, chosen by the
 * sign-in provider. Most providers get a plain Picasso load of the given URL. "password" accounts
 * go through this holder's own Picasso instance, whose downloader is a
 * UserProfileImageFirebaseDownloader.
 */
package com.zaltevia.cinemapp.ui.views;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Message;
import com.zaltevia.cinemapp.utils.UserProfileImageFirebaseDownloader;
import com.squareup.picasso.Picasso;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private final TextView mTextView;
    private final TextView mTextUser;
    private final ImageView mImageView;
    /**
     * Built once per holder in the constructor, with logging enabled. It is used only on the
     * password-account path, so only that request goes through the custom downloader.
     */
    private final Picasso picasso;
    private final TextView mTextTime;

    private MessageViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        view = itemView;
        mTextView = itemView.findViewById(R.id.cinema_name_textview);
        mTextUser = itemView.findViewById(R.id.movie_name_textview);
        mImageView = itemView.findViewById(R.id.profile_imageview);
        mTextTime = itemView.findViewById(R.id.time_textview);
        view.setOnClickListener(listener);
        picasso = new Picasso.Builder(mImageView.getContext()).loggingEnabled(true).
            downloader(new UserProfileImageFirebaseDownloader(mImageView.getContext())).build();
    }

    public static MessageViewHolder newInstance(View itemView, View.OnClickListener listener) {
        return new MessageViewHolder(itemView, listener);
    }

    public void setUserName(CharSequence text) { mTextUser.setText(text); }

    public void setMessageText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setMessageTime(long time) {
        // The current clock is read on each bind, with minute granularity and abbreviated units.
        // The text stays fixed until the row is bound again, even as real time moves on.
        CharSequence dateCharSequence = DateUtils.getRelativeTimeSpanString(
                time,
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);
        // The result is relative to the device clock, so a message time ahead of it reads as a
        // future span rather than a past one.
        mTextTime.setText(dateCharSequence);
    }

    public void setProfileImage(String uid, String provider, String url) {
        loadUserFromDatabase(uid, provider, url);
    }

    private void loadUserFromDatabase(String uid, String provider, String url) {
        //Check if the user is logged in with a social account or not
        if (!provider.equals("password")) {
            Picasso.with(mImageView.getContext())
                    .load(url).fit()
                    .into(mImageView);
        }
        else {
            // Password accounts have no direct image URL here, so the picture is fetched by uid
            // through the custom downloader.
            loadBitmapUsingPicasso(uid);
        }
    }

    private void loadBitmapUsingPicasso(String uid) {
        // The uid is inserted into a fixed per-user JSON path on the database host. The
        // account-circle drawable shows until the downloader returns.
        picasso.load(
                String.format("https://db-host.example//userProfileImage/%s/profileImage.json",
                        uid))
                .placeholder(CinemApp.getInstance().getResources().getDrawable(R.drawable.ic_account_circle_white_24dp))
                .into(mImageView);
    }

    public void setClickListenerTag(Message message) {
        // The click listener receives this view and reads the Message back from its tag.
        view.setTag(message);
    }
}
