/*
 * Shows users in the order given, styling the first row as the top card with a crown. Tapping a
 * row opens ProfileActivity for that user, with a mode that marks whether it is the current user.
 * addRankingUser swaps in the caller's list and resetUsers empties the list in place.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.ui.activities.ProfileActivity;
import com.zaltevia.cinemapp.ui.views.RankingViewHolder;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before any data arrives.
     */
    private List<User> users = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so a later resetUsers also empties the caller's
     * list.
     */
    public void addRankingUser(final List<User> rankingUsers) {
        users = rankingUsers;
        notifyDataSetChanged();
    }

    public void resetUsers(){

        if (users != null){
            users.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public RankingViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ranking,parent,false);
        // The listener is created once per holder and reads the user from the clicked view's tag,
        // so it always acts on the user most recently bound to that row.
        final RankingViewHolder viewHolder = new RankingViewHolder(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = (User)v.getTag();
                final Context context = CinemApp.getInstance();
                final Intent intent = new Intent(context,ProfileActivity.class);
                // PROFILE_MODE is 100 when the tapped uid equals the current user's unique id, and
                // 200 otherwise.
                if(user.getUid().equals(Utils.getUserUniqueId())) {
                    intent.putExtra("PROFILE_MODE",100);
                } else {
                    intent.putExtra("PROFILE_MODE",200);
                }

                intent.putExtra("KEY_USER_ID",user.getUid());
                intent.putExtra("KEY_USER_NAME",user.getDisplay_name());
                // The intent is built on the application context but started from the parent's
                // context.
                parent.getContext().startActivity(intent);


            }
        });

        //Add the RankingViewHolder as the view's tag.
        view.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RankingViewHolder rankingViewHolder, int position) {
        final User holderUser = users.get(position);

        // This tag is the User the click listener casts back.
        rankingViewHolder.setTag(holderUser);
        // Runs on every bind, recycled rows included, before setImageProfile loads the new
        // picture.
        rankingViewHolder.clearImageProfile();

        // Both branches set background and crown together. A holder recycled from position 0 to
        // position 5 therefore loses the top card and crown.
        if (position == 0) {
            rankingViewHolder.linearLayout.setBackgroundResource(R.drawable.ranking_top_card);
            rankingViewHolder.imageCrown.setVisibility(View.VISIBLE);
        } else {
            rankingViewHolder.linearLayout.setBackgroundResource(R.drawable.ranking_normal_card);
            rankingViewHolder.imageCrown.setVisibility(View.GONE);
        }

        rankingViewHolder.userName.setText(holderUser.getDisplay_name());
        rankingViewHolder.userScore.setText(String.valueOf(holderUser.getScore()));
        rankingViewHolder.setImageProfile(holderUser.getProvider(), holderUser.getProfileImageUrl(), holderUser.getUid(), rankingViewHolder);

    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
