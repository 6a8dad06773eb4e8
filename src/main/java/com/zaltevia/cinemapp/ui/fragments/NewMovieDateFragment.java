/*
 * Shows a list of upcoming movies for the current user's country in a RecyclerView. onCreateView
 * finds the views and starts getNewMoviesList, which picks one of two ApiRequests calls by the
 * user's country. Each reply is filtered by removeUnwantedMovies, sorted by release date and
 * handed to a new RecyclerAdapter. Binding a row can start two more asynchronous lookups, an IMDb
 * rating over Retrofit and a one-shot Firebase read of interest counts, and both write into that
 * row's views. Rows are recycled, so each callback first checks that its row still shows the same
 * movie.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.api.ApiRequests;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.Imdbdetails;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity;
import com.zaltevia.cinemapp.utils.Utils;
import com.zaltevia.cinemapp.ui.activities.UsersMapActivity;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewMovieDateFragment extends Fragment{
    private static int movieSize;
    ArrayList<String[]> movies;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Shown only when a movie request fails.
     */
    private TextView textNoResults;
    private ProgressBar progressBar;
    /**
     * Kept as a field so the IMDb callback can reach the current adapter through it to check a
     * row's movie, and so the row click handler can take its context.
     */
    private RecyclerView recyclerView;
    private boolean searchIntent;
    private TextView mInfoDate;



    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NewMovieDateFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts an asynchronous request and returns at once. The progress bar it shows is hidden only
     * inside a response or failure callback. Nothing is requested when there is no current user.
     */
    private void getNewMoviesList() {
        progressBar.setVisibility(View.VISIBLE);
        if (CinemApp.getInstance().getUser_2() != null) {
            User mCurrentUser = CinemApp.getInstance().getUser_2();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // The date window for the non-IT request runs from two to fifteen days ahead. With
            // today as the 1st, minTimeWWW is the 3rd and, after 13 more days, maxTimeWWW is the
            // 16th, both as yyyyMMdd.
            cal.add(Calendar.DATE, 2);
            final String minTimeWWW = dateFormat.format(cal.getTime());
            cal.add(Calendar.DATE, 13);
            final String maxTimeWWW = dateFormat.format(cal.getTime());
            // the result of the location lookup is not used, the user's country decides the source
            Utils.getCountryCode(mCurrentUser.getLocation_lat(), mCurrentUser.getLocation_lon()).equals("IT");
            // Italian users get the IT request, which takes no date window. Every other country
            // passes the window and the PrefUtils code for the country, given twice.
            if (mCurrentUser.getCountry().equals("IT")) {
                ApiRequests.getComingMoviesIT(new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {

                    @Override
                    public void onResponse(ArrayList<MovieInfo> responseObject) {

                        // Filtering runs before sorting, so the comparator only sees movies whose
                        // release date is non-null; a null date would throw inside compare.
                        ArrayList<MovieInfo> mListMovies = removeUnwantedMovies(responseObject);

                        //sort movies by ascending date
                        Collections.sort(mListMovies, new Comparator<MovieInfo>() {
                            @Override
                            public int compare(MovieInfo o1, MovieInfo o2) {

                                    // Orders by release date, ascending, and returns 0 on equal
                                    // dates. Collections.sort is stable, so movies with the same
                                    // date keep the order the API returned them in.
                                    if (o1.getReleaseDateIT().before(o2.getReleaseDateIT())) {
                                        return -1;
                                    } else if (o1.getReleaseDateIT().after(o2.getReleaseDateIT())) {
                                        return 1;
                                    }

                                return 0;
                            }
                        });

                        // Each successful reply builds a fresh adapter that replaces any earlier
                        // list.
                        progressBar.setVisibility(View.GONE);
                        setMoviesAdapter(mListMovies);


                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // On failure the list is hidden and the no-results text is shown in its
                        // place; the error message itself is not displayed.
                        textNoResults.setText(R.string.no_movies_showing_nearby);
                        textNoResults.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                    }
                });

            } else {
                final String movieCountryWWWCode = PrefUtils.getCountryWWWName(mCurrentUser.getCountry());
                ApiRequests.getComingMovies(minTimeWWW, maxTimeWWW, movieCountryWWWCode, movieCountryWWWCode, new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
                    @Override
                    public void onResponse(ArrayList<MovieInfo> responseObject) {

                        // Same filter and ascending date sort as the IT branch.
                        ArrayList<MovieInfo> mListMovies = removeUnwantedMovies(responseObject);

                        //sort movies by ascending date
                        Collections.sort(mListMovies, new Comparator<MovieInfo>() {
                            @Override
                            public int compare(MovieInfo o1, MovieInfo o2) {

                                if (o1.getReleaseDateIT().before(o2.getReleaseDateIT())) {
                                    return -1;
                                } else if (o1.getReleaseDateIT().after(o2.getReleaseDateIT())) {
                                    return 1;
                                }

                                return 0;
                            }
                        });

                        progressBar.setVisibility(View.GONE);
                        setMoviesAdapter(mListMovies);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        textNoResults.setText(R.string.no_movies_showing_nearby);
                        textNoResults.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    /**
     * Keeps, in their original order, the movies whose release date is set and falls after the
     * same moment one month ago. It returns a new list and leaves the input as it was.
     */
    private ArrayList<MovieInfo> removeUnwantedMovies(ArrayList<MovieInfo> originalList) {
        //weed out any movies without a release date or with a release date more than 1 month in the past
        Calendar calMaxBack = Calendar.getInstance();
        // Calendar is lenient by default, so in January the month becomes -1 and rolls back to
        // December of the previous year.
        calMaxBack.set(Calendar.MONTH, calMaxBack.get(Calendar.MONTH)-1);
        ArrayList<MovieInfo> updatedList = new ArrayList<>();
        for (MovieInfo movieInfo : originalList) {
            if (movieInfo.getReleaseDateIT() != null && movieInfo.getReleaseDateIT().after(calMaxBack)) {
                updatedList.add(movieInfo);
            }
        }
        return updatedList;
    }

    /**
     * The adapter holds this same list object rather than a copy.
     */
    private void setMoviesAdapter(ArrayList<MovieInfo> movieInfos) {
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(movieInfos);
        recyclerView.setAdapter(recyclerAdapter);
    }
        /**
         * Zips seven parallel String arrays from the fragment arguments into one String[] per
         * movie, in the order title, id, poster, rating, runtime, imdb, critics. Every key must be
         * present, and each array must be at least as long as mTitle; otherwise indexing throws,
         * or a null array throws.
         */
        private ArrayList<String[]> getArrayofArray() {
        ArrayList<String[]> list = new ArrayList<>();

        String[] mTitle = getArguments().getStringArray("mTitle");
        String[] mId = getArguments().getStringArray("mId");
        String[] mPoster = getArguments().getStringArray("mPoster");
        String[] mRating = getArguments().getStringArray("mRating");
        String[] mRunTime = getArguments().getStringArray("mRunTime");
        String[] mImdb = getArguments().getStringArray("mImdb");
        String[] mCritics = getArguments().getStringArray("mCritics");

        for (int i = 0 ; i < mTitle.length ; i++) {
            String[] holdtogether = new String[]{mTitle[i],mId[i],mPoster[i],mRating[i],mRunTime[i],mImdb[i],mCritics[i]};
            list.add(holdtogether);
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views must be looked up before getNewMoviesList runs, because it shows the progress
        // bar at once and its callbacks use the list, the bar and the no-results text.
        View rootView = inflater.inflate(R.layout.fragment_movies_az_showing, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.headedRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarfragmentCinemasShowing);
        textNoResults = (TextView) rootView.findViewById(R.id.layoutNoResults);

        getNewMoviesList();

        return rootView;
    }

    // swaps the first two "/"-separated parts of the date; US dates stay month first as given
    private String formatD(String input){

            String sDate;
            String month_Ext;
            String year;
            // The country check reads the current user, so one must exist whenever rows are bound.
            if (!"US".equals(CinemApp.getInstance().getUser_2().getCountry())) {
                // Example: "05/21/2024" gives sDate "21/" (from after the first slash up to and
                // including the second), month_Ext "05" and year "/2024", so the result is
                // "21/05/2024". The input needs two slashes and at least five characters, or
                // substring throws; the bind code catches that.
                sDate = input.substring(input.indexOf("/")+1, input.indexOf("/",input.indexOf("/") + 1)+1);
                month_Ext = input.substring(0, input.indexOf("/"));
                year = input.substring(input.length() - 5, input.length());
                return sDate +  month_Ext + year;
            }

            return input;
    }

    /**
     * Reads movieInterestList/<movieId> once and shows on the TextView how many entries under
     * interest share the current user's country. For Italian users with more than three such
     * entries, it also sets the rating bar from the share of interested over interested plus
     * not-interested entries from that country.
     */
    private void GetNumberPeopleInterested(final String movieId, final TextView holder, final RatingBar ratingBarView) {

        DatabaseReference mDataRef;
        mDataRef = FirebaseDatabase.getInstance().getReference().child("movieInterestList");
        // This is a one-shot read, so it runs once per bind for the movie's entry.
        holder.setTag(movieId);
        mDataRef.child(movieId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A mismatched tag means the view now belongs to another movie, so the late result
                // is dropped instead of being shown there.
                if (!movieId.equals(holder.getTag())) {
                    return;
                }

                User user = CinemApp.getInstance().getUser_2();
                // With no interest node at all, the row shows 0 and the rating bar is left
                // untouched.
                if (dataSnapshot.child("interest").getValue() == null) {
                    holder.setText("0");
                }
                else {

                    float interestCount = dataSnapshot.child("interest").getChildrenCount();
                    int interestTotal = 0;
                    String mCountyIT = user.getCountry();
                    DataSnapshot tempSnapshot = dataSnapshot.child("interest");
                    for (DataSnapshot interested: tempSnapshot.getChildren()) {
                        if (interested.child("country").getValue() != null) {
                            // Entries without a country field are not counted.
                            if (interested.child("country").getValue().toString().equals(mCountyIT)) {
                                interestTotal++;
                            }
                        }

                    }
                    interestCount = interestTotal;
                    // %.0f prints the whole-number float without decimals, so 4.0 becomes "4".
                    String numPeopleInterestedCount = String.format("%.0f", interestCount);
                    holder.setText(numPeopleInterestedCount);

                    float notInterestCount = dataSnapshot.child("notInterest").getChildrenCount();
                    int notInterestTotal = 0;
                    DataSnapshot ttempSnapshot = dataSnapshot.child("notInterest");
                    for (DataSnapshot notInterested: ttempSnapshot.getChildren()) {
                        if (notInterested.child("country").getValue() != null) {
                            if (notInterested.child("country").getValue().toString().equals(mCountyIT)) {
                                notInterestTotal++;
                            }
                        }

                        // This is reassigned on every pass, so after the loop it holds the
                        // same-country count. With no children the loop never runs, and the
                        // initial child count, which is then 0, remains.
                        notInterestCount = notInterestTotal;

                    }

                    //set the rating from how many users of the same country are interested in the movie
                    if (interestCount > 3 && mCountyIT.equals("IT")) {
                        // Requiring interestCount above 3 keeps the denominator above zero.
                        // Example: 4 interested and 1 not interested give 4 / 5 * 5 = 4.0 stars.
                        float finalInterestRating = interestCount / (interestCount + notInterestCount) * 5;
                        ratingBarView.setRating(finalInterestRating);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Fetches the IMDb rating for one row, prefixing the code with "tt", and sets it on that row's
     * rating bar if the row still shows that code.
     */
    private void GetIMDBRating(final String imdbMovieCodeL, final RecyclerAdapter.ViewHolderReclycler holder_Imdb) {
            String[] stringIMRate = new String[]{"0"};
            // The call is enqueued, so this method returns before any rating arrives.
            Call<Imdbdetails> call = CinemApp.getInstance().getCinemAppInterfaceAPIIMDB().getIMDBRating("movie", "tt" + imdbMovieCodeL);
            call.enqueue(new Callback<Imdbdetails>() {
                @Override
                public void onResponse(Call<Imdbdetails> call, Response<Imdbdetails> response) {

                    if (response.isSuccessful()) {
                        Imdbdetails iMDBDetails = response.body();
                        if (Objects.requireNonNull(iMDBDetails).imdbinfo != null) {
                            String stringIMRate = iMDBDetails.getimdbinfo();
                            int pos = holder_Imdb.getAdapterPosition();
                            // The row may have been recycled while the request ran. Writing only
                            // when the position is valid and the adapter's movie there still has
                            // this code keeps the rating off a different movie. "N/A" carries no
                            // number and is skipped.
                            if (!stringIMRate.equals("N/A") && pos != RecyclerView.NO_POSITION
                                    && imdbMovieCodeL.equals(((RecyclerAdapter) recyclerView.getAdapter()).movies.get(pos).getImdbMovieCode())) {
                                float newRat = Float.parseFloat(stringIMRate);
                                // Halved for the rating bar, so "7.4" becomes 3.7.
                                newRat = newRat/2;
                                holder_Imdb.ratingBar.setRating(newRat);
                            }
                        }
                    }
                }
                                @Override
                public void onFailure (Call < Imdbdetails > call, Throwable t){
                    // On failure the stack trace is printed and the rating bar keeps its current
                    // value.
                    t.printStackTrace();
                }
            });

    }

    /**
     * An inner class, so its rows can call the fragment's lookups, read recyclerView and call
     * startActivity.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<MovieInfo> movies;

        RecyclerAdapter(ArrayList<MovieInfo> mMovies) {
            movies = mMovies;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.item_movie_detail_card, parent, false);
            return new ViewHolderReclycler(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolderReclycler holderReclycler = (ViewHolderReclycler) holder;
            String posterU = movies.get(position).getMoviePoster();

            // Only items whose id has no "-" get bound; a "-" row is cleared and hidden.
            if (!movies.get(position).getMovieId().contains("-")) {
                // An empty poster URL loads the placeholder drawable itself rather than a URL.
                if (!posterU.equals("")) {
                    Picasso.with(CinemApp.getInstance())
                            .load(posterU)
                            .placeholder(R.drawable.movie_placeholder)
                            .fit()
                            .into(holderReclycler.mImageView);
                } else {
                    Picasso.with(CinemApp.getInstance())
                            .load(R.drawable.movie_placeholder)
                            .fit()
                            .into(holderReclycler.mImageView);
                }
                holderReclycler.mTextTitle.setText(movies.get(position).getMovieName());
                // shouldAddSpace records that rating ends in " | ", which the branch without a
                // runtime trims off.
                Boolean shouldAddSpace = false;
                String stringRate = movies.get(position).getRating();
                String rating = "";
                if (stringRate != null) {
                    if (stringRate.length() > 0) {
                        rating = "rating: " + stringRate + " | ";
                        shouldAddSpace = true;
                    }
                }
                String myDate;
                // Example: rating "PG" and runtime "120" give "rating: PG | runtime: 120 out:
                // 21/05/2024". Rating alone gives "rating: PG out: ..." after cutting the last
                // three characters, and neither gives "out: ...". If any step here throws, such as
                // a missing release entry or an unparseable date, the text keeps what was built
                // before it.
                try {
                    if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
                        myDate = movies.get(position).releaseDates.get(0).release.get(0).values;
                    } else {
                        String unformattedDateString = movies.get(position).releaseDates.get(0).releaseintl.get(0).value;
                        // Every backslash is removed before formatD splits the date on "/".
                        String unFormattedDate = unformattedDateString.replace("\\", "");
                        myDate = formatD(unFormattedDate);
                    }

                    if (movies.get(position).getRuntime().length() > 0) {
                        rating = rating + "runtime: " + movies.get(position).getRuntime() + " " + "out: " + myDate;
                    } else if (shouldAddSpace) {
                        rating = rating.substring(0, rating.length() - 3) + " " + "out: " + myDate;
                    } else {
                        rating = "out: " + myDate;
                    }

                } catch(Exception ignored) {
                }

                holderReclycler.mMovieRating.setText(rating);
                holderReclycler.mLayoutInfoBackground.setVisibility(View.VISIBLE);
                // Stars stored on the movie come first; otherwise the rating is fetched from IMDb
                // when a code is known. The interest lookup below can also set this bar for
                // Italian users, so whichever callback finishes last decides the value shown.
                if (movies.get(position).getStars() != null && !"0".equals(movies.get(position).getStars())) {
                    holderReclycler.ratingBar.setRating(Float.parseFloat(movies.get(position).getStars()) );
                    holderReclycler.ratingBar.setVisibility(View.VISIBLE);
                } else {
                    if (movies.get(position).getImdbMovieCode() != null) {
                        GetIMDBRating(movies.get(position).getImdbMovieCode(), holderReclycler);
                    }
                }
                // Each bind reads the interest data for this movie id once.
                GetNumberPeopleInterested(movies.get(position).getMovieId(), holderReclycler.mUserInterested, holderReclycler.ratingBar);
            } else {
                // The row is cleared fully, tag included, so a pending interest result for an
                // earlier movie is ignored here.
                holderReclycler.mTextTitle.setText("");
                holderReclycler.mMovieRating.setText("");
                holderReclycler.mUserInterested.setText("");
                holderReclycler.mUserInterested.setTag(null);
                holderReclycler.ratingBar.setRating(0);
                Picasso.with(CinemApp.getInstance()).load(R.drawable.movie_placeholder).fit().into(holderReclycler.mImageView);
                holderReclycler.mLayoutInfoBackground.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (movies == null) ? 0 : movies.size();
        }

        /**
         * Caches the row's views, and its constructor wires one click listener to both the info
         * area and the interested-users icon.
         */
        public final class ViewHolderReclycler extends RecyclerView.ViewHolder {
            private final LinearLayout mLayoutInfoBackground;
            private final TextView mUserInterested;
            private final ImageView mImageView;
            private final TextView mTextTitle;
            private final TextView mMovieRating;
            private final RatingBar ratingBar;
            final View view;

            ViewHolderReclycler(View itemView) {
                super(itemView);

                view = itemView;
                mTextTitle = (TextView) itemView.findViewById(R.id.textViewMovieTitleDetail);
                mMovieRating = (TextView) itemView.findViewById(R.id.textViewMovieRatingDetail);
                mImageView = (ImageView) itemView.findViewById(R.id.imageMoviePosterDetail);
                mLayoutInfoBackground = (LinearLayout) itemView.findViewById(R.id.backGroundMovieDetail);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingCritics);
                mUserInterested = (TextView) itemView.findViewById(R.id.textViewUserInterested);
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The listener sits on mLayoutInfoBackground and on the interested-users
                        // icon; the map screen opens only when its id is userInterestedImg.
                        if (view.getId() != R.id.userInterestedImg) {
                               // The position is read at click time, so the extras name the movie
                               // this row shows at that moment.
                               Intent intent = new Intent(recyclerView.getContext(), MovieDetailActivity.class);
                                intent.putExtra("KEY_MOVIE_TITLE", movies.get(getAdapterPosition()).getMovieName());
                                intent.putExtra("KEY_MOVIE_ID", movies.get(getAdapterPosition()).getMovieId());
                                intent.putExtra("KEY_NEW_MOVIE", "New");
                                startActivity(intent);
                            } else {
                            Intent intent2 = new Intent(recyclerView.getContext(), UsersMapActivity.class);
                                intent2.putExtra("KEY_MOVIE_TITLE", movies.get(getAdapterPosition()).getMovieName());
                                intent2.putExtra("KEY_MOVIE_ID", movies.get(getAdapterPosition()).getMovieId());
                                startActivity(intent2);
                        }
                    }
                };
                mLayoutInfoBackground.setOnClickListener(onClick);
                itemView.findViewById(R.id.userInterestedImg).setOnClickListener(onClick);
            }

        }
    }
}
