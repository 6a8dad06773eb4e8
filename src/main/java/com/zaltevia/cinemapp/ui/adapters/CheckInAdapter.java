/*
 * Shows one card per showtime of a movie at a cinema on a chosen day. Each card holds the attendee
 * count, a row of attendee images, a sentence naming who is going and a check-in button. Tapping
 * the card or the image row builds a ScreeningActivity intent from the adapter's fixed cinema,
 * movie and date fields plus that showtime, and the ScreeningIntentAdapterCallback starts it. The
 * button toggles the current user's attendance, writes the change through two
 * FirebaseCheckInHelper calls keyed by getCheckInPathString, rebinds the list and posts an
 * UpdateUsersAttendingEvent.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.CheckInShowtimeInfo;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.model.api.GeoLoc;
import com.zaltevia.cinemapp.model.events.UpdateUsersAttendingEvent;
import com.zaltevia.cinemapp.ui.activities.ScreeningActivity;
import com.zaltevia.cinemapp.ui.interfaces.ScreeningIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.FirebaseCheckInHelper;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckInAdapter  extends RecyclerView.Adapter<CheckInAdapter.ViewHolder> {
    private final String mMovieId;
    private final String mCinemaName;
    private final String mCinemaId;
    private final int mDatePosition;
    private List<CheckInShowtimeInfo> mShowtimeArray;
    private final GeoLoc mCinemaLocation;
    private final ScreeningIntentAdapterCallback mCallback;
    private final String mMovieTitle;
    private TextView mTextViewDate;

    public CheckInAdapter(String cinemaId,
                          String movieId,
                          String mFormattedMovieDate,
                          List<CheckInShowtimeInfo> array,
                          String movieTitle,
                          String cinemaName,
                          int datePosition,
                          GeoLoc cinemaLocation,
                          ScreeningIntentAdapterCallback callback) {

        this.mMovieId = movieId;
        this.mCinemaId = cinemaId;

        // The list is held as passed, not copied; the button handler changes its
        // CheckInShowtimeInfo entries in place.
        this.mShowtimeArray = array;

        this.mMovieTitle = movieTitle;
        this.mCinemaName = cinemaName;
        // mDatePosition feeds the Utils date helpers for the check-in path, the screening date and
        // the check-in time in millis, and is passed on as KEY_DATE_SHOWING.
        this.mDatePosition = datePosition;

        this.mCinemaLocation = cinemaLocation;
        this.mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_screening_card, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CheckInShowtimeInfo showtimeInfo = mShowtimeArray.get(position);
        holder.mTextViewShowtime.setText(showtimeInfo.getShowtime());
        holder.mTextViewAttending.setText(String.valueOf(showtimeInfo.getAttending()));
        // The button label and top bar colour follow isCurrentUserAttending on every bind, so a
        // recycled card never keeps the previous showtime's state.
        setCheckInButtonState(holder.mButtonCheckIn, showtimeInfo.isCurrentUserAttending(), holder.mLayoutTopBar);
        // A count of zero or below hides the image row with INVISIBLE, which keeps its space in
        // the card. Otherwise a fresh ScreeningUserImagesAdapter is built on each bind.
        if(noUsersAttending(showtimeInfo.getAttending())) {
            holder.mRecyclerViewUsers.setVisibility(View.INVISIBLE);
        } else {
            ScreeningUserImagesAdapter userImagesAdapter = new ScreeningUserImagesAdapter(showtimeInfo.getUsersAttending());
            holder.mRecyclerViewUsers.setAdapter(userImagesAdapter);
            holder.mRecyclerViewUsers.setVisibility(View.VISIBLE);
        }
        holder.mTextViewMessage.setText(getUsersAttendingString(showtimeInfo.getUsersAttending(), showtimeInfo.isCurrentUserAttending()));
        // Returning true consumes every touch, so the image row never handles touches itself. Only
        // ACTION_UP opens the screening, the same as tapping the card.
        holder.mRecyclerViewUsers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // The position is read when the event fires rather than captured at bind, so
                    // it follows rows that moved after binding.
                    buildScreeningActivityIntentAndStart(holder.getAdapterPosition());
                }
                return true;
            }
        });
        holder.mLayoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildScreeningActivityIntentAndStart(holder.getAdapterPosition());
            }
        });
    }

    private void buildScreeningActivityIntentAndStart(int adapterPosition) {
        Intent intent = new Intent(CinemApp.getInstance(), ScreeningActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("MODE_SCREENING", 108);
        bundle.putInt("KEY_DATE_SHOWING", mDatePosition);

        bundle.putString("KEY_CINEMA_NAME", mCinemaName);
        bundle.putString("KEY_CINEMA_ID", mCinemaId);
        bundle.putString("KEY_MOVIE_TITLE", mMovieTitle);
        bundle.putString("KEY_MOVIE_ID", mMovieId);
        bundle.putParcelable("KEY_GEOLOCATION", mCinemaLocation);

        // SCREENING_ID carries the same path string the check-in button writes under, and
        // USERS_CHECKED_IN carries the attendee list as a Serializable.
        bundle.putString("SCREENING_ID", getCheckInPathString(mShowtimeArray.get(adapterPosition).getShowtime()));
        bundle.putString("SCREENING_TIME", mShowtimeArray.get(adapterPosition).getShowtime());
        bundle.putSerializable("USERS_CHECKED_IN", mShowtimeArray.get(adapterPosition).getUsersAttending());

        intent.putExtras(bundle);
        mCallback.onStartActivityCallback(intent);
    }

    @Override
    public int getItemCount() {
        return mShowtimeArray.size();
    }

    private String getCheckInPathString(String showtime) {
        // Date position 0, cinema "H1", movie "M2" and showtime "19.30" give getFormattedDate(0) +
        // "/H1/M2/19.30".
        return Utils.getFormattedDate(mDatePosition) + "/" + mCinemaId + "/" + mMovieId + "/" + showtime;
    }

    private String getUsersAttendingString(ArrayList<UserCheckedIn> usersAttending, boolean currentUserAttending) {
        // The guest check comes before the count, so a guest sees the no-check-in text whatever
        // the attendance.
        User currentUser = CinemApp.getInstance().getUser_2();

        int totalAttending = usersAttending.size();
        if(currentUser.getDisplay_name().equals("guest")) {
            return CinemApp.getInstance().getString(R.string.no_checkin_for_guest);
        } else if(totalAttending == 0 && !currentUser.getDisplay_name().equals("guest")){
            return CinemApp.getInstance().getString(R.string.no_one_attending_yet);
        } else if(totalAttending == 1) {
            return " " + CinemApp.getInstance().getString(R.string.is_going, usersAttending.get(0).getDisplayName());
        } else if(totalAttending >= 4) { // name three attendees and then display 'and # others are going'
            // Five attendees give totalOthers 2 and the plural others_are_going text; four give 1
            // and the singular other_is_going.
            int totalOthers = totalAttending - 3;
            String string = " " + CinemApp.getInstance().getString(R.string.others_are_going);
            if(totalOthers == 1) { string = " " + CinemApp.getInstance().getString(R.string.other_is_going);}
            // When the current user attends, "you" leads and the first two others follow by name.
            if(currentUserAttending) {
                // The filtering runs on a copy, so usersAttending keeps the current user. Removing
                // the current user's entry from four or more attendees leaves at least three, so
                // others.get(1) exists.
                ArrayList<UserCheckedIn> others = new ArrayList<>(usersAttending);
                others.removeIf(user -> user.getuId().equals(Utils.getUserUniqueId()));
                // Only two others are named after "you", so three people are still named and
                // totalOthers, which is the count minus three, stays correct.
                return
                        CinemApp.getInstance().getString(R.string.you)
                        + " " + others.get(0).getDisplayName() + ", " + others.get(1).getDisplayName()
                        + " " + CinemApp.getInstance().getString(R.string.and)
                        + " " + totalOthers
                        + string;
            } else {
                return
                        usersAttending.get(0).getDisplayName() + ", " + usersAttending.get(1).getDisplayName() + ", " + usersAttending.get(2).getDisplayName()
                        + " " + CinemApp.getInstance().getString(R.string.and)
                        + " " + totalOthers
                        + string;
            }
        } else {
            // Two or three attendees are joined with a comma and the "and" string. For example, A,
            // B, C gives "A, B and C" followed by the are_going text. The current user's entry
            // becomes the "you" string with a leading space.
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<totalAttending;i++) {
                UserCheckedIn user = usersAttending.get(i);
                if(user.getuId().equals(Utils.getUserUniqueId())) {
                    sb.append(" ").append(CinemApp.getInstance().getString(R.string.you));
                } else {
                    sb.append(user.getDisplayName());
                }

                if(i == totalAttending - 1) {
                    sb.append(" ").append(CinemApp.getInstance().getString(R.string.are_going));
                } else if(i == totalAttending - 2) {
                    sb.append(" ").append(CinemApp.getInstance().getString(R.string.and)).append(" ");
                } else {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }
    }

    private void setCheckInButtonState(Button checkInButton, Boolean userIsAttending, View viewColor) {
        if(userIsAttending) {
            checkInButton.setText(R.string.check_in_user_attending);
            viewColor.setBackgroundColor(CinemApp.getInstance().getResources().getColor(R.color.colorAccent));
        } else {
            checkInButton.setText(R.string.check_in);
            viewColor.setBackgroundColor(CinemApp.getInstance().getResources().getColor(R.color.white));
        }
    }

    public void setData(List<CheckInShowtimeInfo> updatedShowtimes) {
        this.mShowtimeArray = updatedShowtimes;
        // Replaces the list without copying it and rebinds every card.
        this.notifyDataSetChanged();
    }

    private boolean noUsersAttending(int attendingCount) {
        // Negative counts are treated like zero.
        return attendingCount <= 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextViewShowtime;
        final TextView mTextViewAttending;
        final TextView mTextViewMessage;
        final RelativeLayout mLayoutTopBar;
        final LinearLayout mLayoutCard;
        final Button mButtonCheckIn;
        final RecyclerView mRecyclerViewUsers;

        ViewHolder(View view) {
            super(view);

            mTextViewShowtime = (TextView) view.findViewById(R.id.textViewShowtime);
            mTextViewAttending = (TextView) view.findViewById(R.id.textViewAttendingCount);
            // The attendee sentence is shown in the view with id textViewCinemaName.
            mTextViewMessage = (TextView) view.findViewById(R.id.textViewCinemaName);
            mLayoutTopBar = (RelativeLayout) view.findViewById(R.id.layoutTopBar);
            mLayoutCard = (LinearLayout) view.findViewById(R.id.cardViewScreening);

            mRecyclerViewUsers = (RecyclerView) view.findViewById(R.id.recyclerViewScreeningCardUsers);
            // The horizontal layout manager is set once per holder, so each bind only swaps the
            // image adapter.
            mRecyclerViewUsers.setLayoutManager(new LinearLayoutManager(CinemApp.getInstance(), LinearLayoutManager.HORIZONTAL, false));

            mButtonCheckIn = (Button) view.findViewById(R.id.buttonCheckIn);

            mButtonCheckIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Update Checkin adapter */
                    CheckInShowtimeInfo checkInShowtimeInfo = mShowtimeArray.get(getLayoutPosition());
                    // The current user's check-in is built from the app's stored user and unique
                    // id. The entry at getLayoutPosition is the same object the bind showed, and
                    // toggleAttending changes it in place.
                    UserCheckedIn userCheckedIn = new UserCheckedIn(
                            true,
                            CinemApp.getInstance().getUser_2().getProfileImageUrl(),
                            CinemApp.getInstance().getUser_2().getDisplay_name(),
                            Utils.getUserUniqueId()
                    );
                    // For a guest the tap does nothing: no toggle, no database write and no
                    // refresh.
                    if (!userCheckedIn.getDisplayName().equals("guest")) {
                        checkInShowtimeInfo.toggleAttending(userCheckedIn);
                        // The state is read after the toggle, so the button and both writes below
                        // record the new state.
                        boolean isAttending = checkInShowtimeInfo.isCurrentUserAttending();
                        String time = checkInShowtimeInfo.getShowtime();
                        // The screening time in millis comes from the date position and the
                        // showtime string, and is stored with both records.
                        long millis = Utils.getDateFromCheckInDate(mDatePosition, time);
                        setCheckInButtonState(mButtonCheckIn, isAttending, mLayoutTopBar);

                        /* update FirebaseDatabase checkin */
                        FirebaseCheckInHelper firebaseCheckInHelper = new FirebaseCheckInHelper();
                        // The first write goes under the check-in path, with the attending flag,
                        // the cinema location and the time.
                        firebaseCheckInHelper.saveCheckInToDb(
                                Utils.getUserUniqueId(),
                                getCheckInPathString(time),
                                isAttending,
                                mCinemaLocation,
                                millis);

                        /* Update userCheckins database */
                        FirebaseCheckInHelper firebaseCheckInHelperUsersCheckIns = new FirebaseCheckInHelper();
                        // The second write records the check-in for the user. The showtime's dots
                        // become colons, so "19.30" turns into "19:30", and the movie and cinema
                        // details and the formatted screening date are added.
                        firebaseCheckInHelperUsersCheckIns.saveCheckInToUserDB(
                                Utils.getUserUniqueId(),
                                getCheckInPathString(time),
                                time.replace(".", ":"),
                                isAttending,
                                mMovieTitle,
                                mCinemaName,
                                mMovieId,
                                millis,
                                mCinemaId,
                                Utils.getFormattedScreeningDate(mDatePosition));
                        // The image row updates at once. notifyDataSetChanged then rebinds every
                        // card, which sets the button state and attendee text again from the
                        // changed entry.
                        mRecyclerViewUsers.swapAdapter(new ScreeningUserImagesAdapter(checkInShowtimeInfo.getUsersAttending()), true);
                        notifyDataSetChanged();
                        // The event carries the new attending state and this card's position for
                        // subscribers outside the adapter.
                        EventBus.getDefault().post(new UpdateUsersAttendingEvent(isAttending, getLayoutPosition()));
                    }
                }
            });
        }
    }
}
