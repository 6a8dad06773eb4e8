/*
 * Binds a genre-list movie row and fills its critics rating bar and interest count from two
 * asynchronous sources. One is an IMDB rating request made through Retrofit. The other is a live
 * Firebase listener on movieInterestList. Holders are recycled, so each keeps its in-flight Call
 * and its attached reference and listener; setCritics and setNumberInterstedUsers cancel or detach
 * the previous bind's work before starting new work. The interest listener can later overwrite the
 * rating that setCritics set. The row tag is the String[] item data.
 */
package com.zaltevia.cinemapp.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.Imdbdetails;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieGenrePosterViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private final ImageView mImageMoviePoster;
    private final TextView mTextMovieTitle;
    private final TextView mTextUserCount;
    private final RatingBar mratingBar;
    /**
     * This holds the latest IMDB request. The callback compares against it to drop replies from
     * older requests, and setCritics cancels and clears it.
     */
    private Call<Imdbdetails> mImdbCall;
    /**
     * mInterestRef and mInterestListener are stored as a pair, so the listener can be removed from
     * the exact reference it was added to.
     */
    private DatabaseReference mInterestRef;
    private ValueEventListener mInterestListener;

    private MovieGenrePosterViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        view = itemView;
        view.setOnClickListener(listener);
        mImageMoviePoster = itemView.findViewById(R.id.imageMoviePoster);
        mTextMovieTitle = itemView.findViewById(R.id.textViewMovieTitle);
        mTextUserCount = itemView.findViewById(R.id.textViewUserCount);
        mratingBar = itemView.findViewById(R.id.ratingBarCritics);
    }

    public static MovieGenrePosterViewHolder newInstance(View itemView, View.OnClickListener listener) {
        return new MovieGenrePosterViewHolder(itemView, listener);
    }

    /**
     * The click listener reads this String[] back from the row view.
     */
    public void setClickListenerTag(String[] movie) {
        view.setTag(movie);
    }

    public void setMovieTitle(String title) {
        mTextMovieTitle.setText(title);
    }

    public void setPosterImage(String uri) {
        // This is null when the layout has no imageMoviePoster; the poster is then skipped.
        if (mImageMoviePoster != null) {
            // uri must be non-null. An empty string loads the placeholder through Picasso so that
            // any pending load for this view is replaced.
            if (!uri.equals("")) {
                Picasso.with(CinemApp.getInstance())
                        .load(uri)
                        .placeholder(R.drawable.movie_placeholder)
                        .fit()
                        .into(mImageMoviePoster);
            } else {
                Picasso.with(CinemApp.getInstance())
                        .load(R.drawable.movie_placeholder)
                        .fit()
                        .into(mImageMoviePoster);
            }
        }
    }

    private void GetIMDBRating(String ImdbId, RatingBar mratingBar) {
        String[] IMDBRating = new String[]{"0"};

        // "tt" is prepended, so ImdbId is expected without that prefix; for example "0111161"
        // becomes "tt0111161".
        final Call<Imdbdetails> imdbRequest = CinemApp.getInstance().getCinemAppInterfaceAPIIMDB().getIMDBRating("movie", "tt" + ImdbId);
        mImdbCall = imdbRequest;
        imdbRequest.enqueue(new Callback<Imdbdetails>() {
            @Override
            public void onResponse(Call<Imdbdetails> call, Response<Imdbdetails> response) {
                // A cancelled or replaced request no longer equals mImdbCall, so its late reply
                // cannot paint a row that now shows another movie.
                if (response.isSuccessful() && call == mImdbCall) {
                    Imdbdetails responseBody = response.body();
                    // requireNonNull throws inside the callback when a successful response has no
                    // body.
                    if (Objects.requireNonNull(responseBody).imdbinfo != null) {
                        String imdbResponse = responseBody.getimdbinfo();
                        if (!imdbResponse.equals("N/A")) {
                            // Converts the 10-point IMDB score to five stars, so "7.4" becomes
                            // 3.7. "N/A" leaves the bar unchanged, and any other non-numeric text
                            // throws NumberFormatException.
                            mratingBar.setRating(Float.parseFloat(imdbResponse) / 2);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Imdbdetails> call, Throwable t) {
                // Failures, including cancellation by setCritics, are only logged, and the bar
                // keeps whatever it showed before.
                t.printStackTrace();
            }
        });
    }

    public void setUsersAttendingCount(int usersAttendingCount) {
        String str;
        if (usersAttendingCount == 1)
            str = usersAttendingCount + " " + CinemApp.getInstance().getString(R.string.movie_poster_person_going);
        else
            str = usersAttendingCount + " " + CinemApp.getInstance().getString(R.string.movie_poster_people_going);
        mTextUserCount.setText(str);
    }

    public void setCritics(String vote_average, String ImdbId) {
        // An earlier request is cancelled on every bind, before any new source is chosen.
        if (mImdbCall != null) {
            mImdbCall.cancel();
            mImdbCall = null;
        }
        // vote_average takes priority, and IMDB is asked only when it is null. The strings "null"
        // and "0" leave the bar untouched without falling back to IMDB.
        if (vote_average != null) {
            if (!vote_average.equals("null") && !vote_average.equals("0")) {
                // The value is used as-is with no halving, so "3.5" shows 3.5 stars.
                mratingBar.setRating(Float.parseFloat(vote_average));
            }
        } else if (ImdbId != null) {
            GetIMDBRating(ImdbId, mratingBar);
        }
    }

    public void setNumberInterstedUsers(String movieId) {
        // Detaches the previous bind's listener, so one holder never has two live listeners
        // updating the same views.
        if (mInterestRef != null) {
            mInterestRef.removeEventListener(mInterestListener);
            mInterestRef = null;
        }
        // A null movieId leaves no listener attached, and the count text stays as it was.
        if (movieId != null) {
            GetNumberPeopleInterested(movieId, mTextUserCount, mratingBar);
        }
    }

    /**
     * addValueEventListener stays attached, so this runs again on every change under
     * movieInterestList/id. Each call registers one listener, replacing the holder's previous one.
     */
    private void GetNumberPeopleInterested(String id, TextView ratingTextView, RatingBar mratingBar) {
        mInterestRef = FirebaseDatabase.getInstance().getReference().child("movieInterestList").child(id);
        mInterestListener = mInterestRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The current user's country is the filter for both counts below.
                User user = CinemApp.getInstance().getUser_2();
                if (dataSnapshot.child("interest").getValue() == null) {
                    // When there is no interest node the count shows "0" and the rating bar is
                    // left as it was.
                    ratingTextView.setText("0");
                } else {
                    // eu starts as the total child count. The loop replaces it with the running
                    // number of same-country matches, so once any child exists it ends as the
                    // count of interest entries whose country equals the user's.
                    float eu = dataSnapshot.child("interest").getChildrenCount();
                    DataSnapshot ccall = dataSnapshot.child("interest");
                    String country = user.getCountry();
                    int eusrc = 0;
                    for (DataSnapshot dd : ccall.getChildren()) {
                        if (dd.child("country").getValue() != null
                                && dd.child("country").getValue().toString().equals(country)) {
                            eusrc = eusrc + 1;
                        }
                        eu = eusrc;
                    }
                    // "%.0f" prints the float count as a whole number, for example 4.0 as "4".
                    ratingTextView.setText(String.format("%.0f", eu));

                    // euno is derived the same way from the notInterest entries, filtered by the
                    // same country.
                    float euno = dataSnapshot.child("notInterest").getChildrenCount();
                    DataSnapshot ccal = dataSnapshot.child("notInterest");

                    int eunosrc = 0;
                    for (DataSnapshot dd : ccal.getChildren()) {
                        if (dd.child("country").getValue() != null
                                && dd.child("country").getValue().toString().equals(country)) {
                            eunosrc = eunosrc + 1;
                        }
                        euno = eunosrc;
                    }
                    // The rating is set only when more than three same-country users are
                    // interested and the user's country is "IT". It is the interested share times
                    // five, so eu 4 with euno 1 gives 4 / 5 * 5 = 4.0 stars.
                    if (eu > 3 && country.equals("IT"))
                        mratingBar.setRating((eu) / (eu + euno) * 5);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
