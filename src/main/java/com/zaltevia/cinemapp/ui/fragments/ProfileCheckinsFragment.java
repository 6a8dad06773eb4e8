/*
 * Shows a user's check-ins on their profile and opens the screening screen for a tapped one. Each
 * onResume reads the user's checkIns node once, keeps the attending entries, sorts them newest
 * first and installs a fresh UserCheckInAdapter. onCreateView must have run first, because the
 * read callback writes to the list and to the empty-state text. A tap on a row reaches the
 * fragment through the inner ViewHolder, which builds the screening intent, including a day offset
 * taken from the date prefix of the check-in key.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.CheckInForProfile;
import com.zaltevia.cinemapp.ui.activities.ScreeningActivity;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ProfileCheckinsFragment extends Fragment {
    /**
     * Shared "dd.MM.yyyy" format used to drop the time of day: getDaysInFuture formats both dates
     * with it and getDayCount parses them back, so only calendar days are compared.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private RecyclerView mRecyclerView;
    private String userId;
    private TextView textNoFriends;
    private static final String ARG_PARAM1 = "param1";


    /**
     * onCreate reads the id back, falling back to an empty string, and an empty id makes onResume
     * skip loading.
     */
    public static ProfileCheckinsFragment newInstance(String id) {
        ProfileCheckinsFragment fragment = new ProfileCheckinsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The read runs on every resume, so returning to the screen refetches the data and
        // replaces the adapter.
        if (!userId.equals("")) {
            loadUserCheckIns(userId);
        }
    }

    private void loadUserCheckIns(final String userId) {
        // One-shot read ordered by the date child; the in-memory sort below decides the order
        // actually shown.
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("checkIns").orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With no children nothing runs, so the text view and any earlier adapter keep
                // their current state.
                if (dataSnapshot.getChildrenCount() != 0) { // There is at least 1 check-in (movie)
                    List<CheckInForProfile> checkins = new ArrayList<>();
                    Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
                    while (it.hasNext()) {
                        // Each child must map to CheckInForProfile; entries whose attending flag
                        // is false are dropped.
                        CheckInForProfile checkIn = it.next().getValue(CheckInForProfile.class);
                        //If attending
                        if (checkIn.isAttending()) {
                            checkins.add(checkIn);
                        }
                    }
                    // This runs whenever any check-in exists; the message stays visible when none
                    // is attending and the list ends up empty.
                    textNoFriends.setVisibility(checkins.isEmpty() ? View.VISIBLE : View.INVISIBLE); // Hide "no check-ins" field unless the list is empty

                    //Sort checkins by date, newest first
                    Collections.sort(checkins, new Comparator<CheckInForProfile>()
                    {
                        @Override
                        public int compare(CheckInForProfile lhs, CheckInForProfile rhs) {
                            // The arguments are swapped to get descending order: with lhs 5 and
                            // rhs 9 this is Long.compare(9, 5), which is positive, so 9 sorts
                            // first.
                            return Long.compare(rhs.getDate(), lhs.getDate());
                        }
                    });
                    setRecyclerViewAdapter(checkins);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * A new adapter is built for each load rather than updating the old one, so the list always
     * mirrors the latest read.
     */
    private void setRecyclerViewAdapter(List<CheckInForProfile> checkins) {
        UserCheckInAdapter adapterFriends = new UserCheckInAdapter(checkins);
        mRecyclerView.setAdapter(adapterFriends);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflating the layout
        View rootView = inflater.inflate(R.layout.fragment_profile_recyclerview, container, false);
        // The shared layout's text view serves as this screen's empty-state message, relabelled
        // with the check-ins text.
        textNoFriends = rootView.findViewById(R.id.textNoCinemasNearby);
        textNoFriends.setText(R.string.no_check_ins_message);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.headedRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }


    /**
     * Packs the check-in into the extras the screening screen reads: cinema, movie, showtime,
     * check-in date, the key as screening id and an empty attendee list.
     */
    private void buildScreeningActivityIntentAndStart(CheckInForProfile checkIn) {
        Intent intent = new Intent(CinemApp.getInstance(), ScreeningActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("MODE_SCREENING", 188);
        // Day offset from today to the date in the key: positive for future dates, negative for
        // past ones.
        extras.putInt("KEY_DATE_SHOWING", getDaysInFuture(checkIn.getKey()));
        extras.putString("KEY_CINEMA_NAME", checkIn.getCinemaName());
        extras.putString("KEY_CINEMA_ID", checkIn.getCinemaId());
        extras.putString("SCREENING_ID", checkIn.getKey());
        extras.putString("KEY_MOVIE_TITLE", checkIn.getMovieName());
        extras.putString("KEY_MOVIE_ID", checkIn.getMovieId());
        extras.putString("SCREENING_TIME", checkIn.getShowtime());
        extras.putLong("KEY_CHECKIN_DATE", checkIn.getDate());
        extras.putSerializable("USERS_CHECKED_IN", new ArrayList<>());
        intent.putExtras(extras);
        // The start is gated on the cinema id not being in the list getListIta returns.
        if (!getListIta().contains(checkIn.getCinemaId())) {
            // requireNonNull throws if the fragment is no longer attached to an activity when the
            // row is tapped.
            Objects.requireNonNull(getActivity()).startActivity(intent);
        }
    }

    private ArrayList<String> getListIta() {
        ArrayList<String> cinemasIta = new ArrayList<>();
        return cinemasIta;
    }

    /**
     * Parses the key's date prefix with the check-in key format; on a ParseException the date
     * stays at now, so the result is 0. Both dates then pass through simpleDateFormat, which drops
     * hours and minutes, so a screening tomorrow evening checked at noon today gives 1.
     */
    private int getDaysInFuture(String screeningKey) {
        String dateString = getDateFromScreeningKey(screeningKey);
        SimpleDateFormat sdf = Utils.DATE_FORMAT_CHECK_IN_KEY;
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date nowDate = new Date();
        int daysAgo = (int) getDayCount(simpleDateFormat.format(nowDate), simpleDateFormat.format(date));
        return daysAgo;
    }

    /**
     * Returns endDate minus startDate in days, or -1 if either string fails to parse. Dividing by
     * 86,400,000 ms and rounding absorbs a 23-hour day across a clock change: 23 hours gives 0.96,
     * which rounds to 1.
     */
    private long getDayCount(String startDate, String endDate) {

        long days = -1;
        try {
            Date dateStart = simpleDateFormat.parse(startDate);
            Date dateEnd = simpleDateFormat.parse(endDate);

            long timeDiff = dateEnd.getTime() - dateStart.getTime();
            days =  Math.round(timeDiff / (1000 * 60 * 60 * 24.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Returns everything before the first '-' in the key, so "abc-123" yields "abc". A key that
     * starts with '-' yields an empty string, which fails to parse in getDaysInFuture and counts
     * as today.
     */
    private String getDateFromScreeningKey(String screeningKey) {
        for (int i = 0; i < screeningKey.length(); i++) {
            if (Character.valueOf(screeningKey.charAt(i)).toString().equals("-")) {
                Utils.print("- :" + i + ":");
                String currDate = screeningKey.substring(0, i);
                Utils.print("DATE: " + currDate);
                return currDate;
            }
        }
        // With no '-' at all, today's date is returned in the key format, so the day offset comes
        // out as 0.
        Utils.print("DANGER - Date not found in Key, using todays date");
        SimpleDateFormat format = Utils.DATE_FORMAT_CHECK_IN_KEY;
        return format.format(new Date());

    }

    public class UserCheckInAdapter extends RecyclerView.Adapter<UserCheckInAdapter.ViewHolder> {
        private final List<CheckInForProfile> mCheckIns;

        UserCheckInAdapter(List<CheckInForProfile> items) {
            mCheckIns = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkins_profile, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // This holder tag is overwritten in onBindViewHolder, and the click handler depends on
            // that later tag.
            view.setTag(holder);
            return holder;
        }


        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CheckInForProfile checkIn = mCheckIns.get(position);
            // The row's tag is set to the check-in so onClick can recover the tapped item without
            // a position lookup.
            holder.view.setTag(checkIn);
            holder.mTextMovieName.setText(checkIn.getMovieName());
            holder.mTextCinemaName.setText(checkIn.getCinemaName());
            holder.mTextShowtime.setText(checkIn.getShowtime());
            holder.mTextDate.setText(checkIn.getDateFormatted());
        }

        @Override
        public int getItemCount() {
            return mCheckIns.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final View view;
            private final TextView mTextShowtime, mTextMovieName, mTextCinemaName, mTextDate;

            ViewHolder(View view) {
                super(view);
                this.view = view;
                view.setOnClickListener(this);
                mTextMovieName = (TextView) itemView.findViewById(R.id.textViewMovieName);
                mTextCinemaName = (TextView) itemView.findViewById(R.id.textViewCinemaName);
                mTextShowtime = (TextView) itemView.findViewById(R.id.textViewShowtime);
                mTextDate = (TextView) itemView.findViewById(R.id.textViewDate);
            }

            @Override
            public void onClick(View view) {
                // The cast holds only after onBindViewHolder has replaced the tag with a
                // CheckInForProfile.
                CheckInForProfile checkIn = (CheckInForProfile) view.getTag();
                buildScreeningActivityIntentAndStart(checkIn);
            }
        }
    }


}
