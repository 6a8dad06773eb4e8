/*
 * Lists users checked in to a screening, with each user's name and picture. Taps on the message
 * icon open ChatActivity; taps on any other view open ProfileActivity; both intents go to the
 * callback. addUsers merges a batch, replacing equal entries in place and appending new ones, then
 * redraws once.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.ui.activities.ChatActivity;
import com.zaltevia.cinemapp.ui.activities.ProfileActivity;
import com.zaltevia.cinemapp.ui.interfaces.ProfileIntentAdapterCallback;
import com.zaltevia.cinemapp.ui.views.ScreeningUserViewHolder;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ScreeningUsersAttendingAdapter extends RecyclerView.Adapter<ScreeningUserViewHolder>
        implements View.OnClickListener{

    private final List<UserCheckedIn> mUsersCheckedIn = new ArrayList<>();
    /**
     * When false, addUser skips its own notifyDataSetChanged. addUsers switches it off for the
     * length of a batch.
     */
    private boolean mNotifyOnChange = true;
    private final ProfileIntentAdapterCallback mProfileIntentAdapterCallback;

    public ScreeningUsersAttendingAdapter(final ProfileIntentAdapterCallback profileIntentAdapterCallback) {
        this.mProfileIntentAdapterCallback = profileIntentAdapterCallback;
    }

    @Override
    public ScreeningUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_user,parent,false);

        return ScreeningUserViewHolder.newInstance(itemView, this);
    }

    @Override
    public void onBindViewHolder(final ScreeningUserViewHolder holder, int position) {

        final UserCheckedIn userCheckedIn = mUsersCheckedIn.get(position);
        // onClick casts this tag back to UserCheckedIn.
        holder.setClickListenerTag(userCheckedIn);
        holder.setItemText(userCheckedIn.getDisplayName());
        holder.setProfileImage(userCheckedIn.getuId());

    }

    @Override
    public int getItemCount() {
        return mUsersCheckedIn.size();
    }

    @Override
    public void onClick(View v) {

        final UserCheckedIn user = (UserCheckedIn)v.getTag();


        // One listener serves the whole row, so the clicked view's id decides between chat and
        // profile.
        if (v.getId() == R.id.imageIconMessage) {


            // When getChatID returns "SAME USER", nothing opens and the tap does nothing.
            // Otherwise the same id is passed as the chat id.
            if (!Utils.getChatID(user.getuId()).equals("SAME USER")) {

                final Intent chatActivityIntent = new Intent(CinemApp.getInstance(), ChatActivity.class);

                chatActivityIntent.putExtra("KEY_OTHER_USER_ID", user.getuId());
                chatActivityIntent.putExtra("KEY_CHAT_ID", Utils.getChatID(user.getuId()));
                chatActivityIntent.putExtra("KEY_USER_NAME", user.getDisplayName());

                mProfileIntentAdapterCallback.onStartActivityCallback(chatActivityIntent);

            }
        } else {

            final Intent profileActivityActivity = new Intent(CinemApp.getInstance(), ProfileActivity.class);

            // PROFILE_MODE is 100 when the uid matches the current user's unique id, and 200
            // otherwise.
            if (user.getuId().equals(Utils.getUserUniqueId())) {

                profileActivityActivity.putExtra("PROFILE_MODE", 100);

            } else {

                profileActivityActivity.putExtra("PROFILE_MODE", 200);

            }

            profileActivityActivity.putExtra("KEY_USER_ID", user.getuId());
            profileActivityActivity.putExtra("KEY_USER_NAME", user.getDisplayName());
            // Unlike the chat intent, this one also carries the profile image.
            profileActivityActivity.putExtra("KEY_USER_PROFILE_IMAGE", user.getProfileImage());

            mProfileIntentAdapterCallback.onStartActivityCallback(profileActivityActivity);

        }

    }

    private void setNotifyOnChange(final boolean status) {
        this.mNotifyOnChange = status;
    }

    /**
     * A batch of 3 users triggers one notifyDataSetChanged instead of 3. The flag is back to true
     * after the loop, so exactly one notify follows.
     */
    public void addUsers(final ArrayList<UserCheckedIn> users) {

        setNotifyOnChange(false);
        for(final UserCheckedIn u : users) {
            addUser(u);
        }
        setNotifyOnChange(true);
        if(mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Matching uses indexOf and so depends on how UserCheckedIn defines equals. An equal entry at
     * index 2 is overwritten and the size stays the same; an unmatched user is appended.
     */
    private void addUser(final UserCheckedIn userCheckedIn) {

        final int position = mUsersCheckedIn.indexOf(userCheckedIn);

        if (position != -1) {

            mUsersCheckedIn.set(position, userCheckedIn);

        } else {

            mUsersCheckedIn.add(userCheckedIn);

        }

        if(mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and redraws right away.
     */
    public void clear() {

        mUsersCheckedIn.clear();
        notifyDataSetChanged();
    }
}
