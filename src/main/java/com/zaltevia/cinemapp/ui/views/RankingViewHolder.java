/*
 * Holds one leaderboard row: profile picture, name, score, crown icon and root layout. The name,
 * score, crown and layout fields are public, so the adapter sets them directly. The row view is
 * tagged with its User for the click listener set in the constructor. Profile pictures load either
 * from a direct URL or by uid through Utils, depending on the provider.
 */
package com.zaltevia.cinemapp.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.Utils;
import com.squareup.picasso.Picasso;

public class RankingViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private final ImageView imageProfile;
    public final ImageView imageCrown;
    public final TextView userName, userScore;
    public final LinearLayout linearLayout;

    public RankingViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        view = itemView;
        view.setOnClickListener(listener);
        imageProfile = itemView.findViewById(R.id.imageIconPerson);
        userName = itemView.findViewById(R.id.textViewName);
        userScore = itemView.findViewById(R.id.textViewScore);
        imageCrown = itemView.findViewById(R.id.crown_image);
        linearLayout = itemView.findViewById(R.id.ranking_root_view);
    }

    /**
     * The click listener reads this User back from the row view.
     */
    public void setTag(User user) {
        view.setTag(user);
    }

    /**
     * Resets the picture to the default account icon, so a recycled row does not show the previous
     * user's image.
     */
    public void clearImageProfile() {
        imageProfile.setImageResource(R.drawable.ic_account_circle_white_48dp);
    }

    /**
     * The image is loaded into viewHolder's imageProfile, which is not necessarily this holder's.
     * provider must be non-null. Any value other than "password" loads url, while password
     * accounts are loaded by uid through Utils.
     */
    public void setImageProfile(String provider, String url, String uid, final RankingViewHolder viewHolder) {
        //Check if the user is logged in with a social account or not
        if (!provider.equals("password")) {
            Picasso.with(viewHolder.imageProfile.getContext())
                    .load(url).fit()
                    .into(viewHolder.imageProfile);
        }
        else {
            Utils.loadBitmapUsingPicasso(uid, viewHolder.imageProfile);
        }
    }

}
