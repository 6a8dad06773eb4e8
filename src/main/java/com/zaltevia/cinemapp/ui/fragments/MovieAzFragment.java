/*
 * Shows a vertical list of movie cards built from a list of MovieInfo objects. NewInstance
 * flattens the movies into seven parallel string arrays kept in the fragment arguments. onCreate
 * rebuilds them into one row per movie, and onCreateView hands those rows to the inner
 * RecyclerAdapter. Binding a normal card fills its text and poster, may start an IMDb request for
 * the rating bar, and attaches a Firebase listener that counts interested users from the viewer's
 * country. Each listener is kept as the tag of the card's interest TextView, so a later bind or a
 * placeholder row removes it first.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.Imdbdetails;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity;
import com.zaltevia.cinemapp.ui.activities.UsersMapActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieAzFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * One String[] per movie, filled in onCreate; indexes 0 to 6 are title, id, poster, rating,
     * runtime, IMDb code and stars, the order onBindViewHolder and GetIMDBRating read.
     */
    private ArrayList<String[]> movies;
    /**
     * Static, so every instance shares it; it holds the size of the list most recently passed to
     * NewInstance.
     */
    private static int movieSize = 0;
    RecyclerView.LayoutManager layoutManager;
    private TextView textNoResults;
    private ProgressBar progressBar;
    private boolean searchIntent = false;

    /**
     * Index i of each of the seven arrays belongs to movie i, and getArrayofArray depends on all
     * of them having the same length.
     */
    public static MovieAzFragment NewInstance(ArrayList<MovieInfo> movies) {
        MovieAzFragment fragment = new MovieAzFragment();
        Bundle args = new Bundle();
        String[] titles = new String[movies.size()];
        String[] ids = new String[movies.size()];
        String[] posters = new String[movies.size()];
        String[] ratings = new String[movies.size()];
        String[] runtimes = new String[movies.size()];
        String[] imdb = new String[movies.size()];
        String[] userRatings = new String[movies.size()];

        movieSize = movies.size();

        for (int i = 0; i < movieSize; i++) {
            titles[i] = movies.get(i).getLocalName();
            ids[i] = movies.get(i).getMovieId();
            posters[i] = movies.get(i).getMoviePoster();
            imdb[i] = movies.get(i).getImdbMovieCode();
            userRatings[i] = movies.get(i).getStars();

            // The US rating is used only when the movie has one and the current user's country is
            // "US"; otherwise the ratings object is tried, and if that throws, the slot stays
            // null.
            if (movies.get(i).getUsrating() != null && CinemApp.getInstance().getUser_2().getCountry().equals("US"))
                ratings[i] = (String) movies.get(i).getUsrating();
            else {
                try {
                    ratings[i] = movies.get(i).getRatingsObj();
                } catch (Exception e) {
                }
            }

            runtimes[i] = movies.get(i).getRuntime();


        }
        // These keys must match the ones read back in getArrayofArray.
        args.putStringArray("mTitle", titles);
        args.putStringArray("mId", ids);
        args.putStringArray("mPoster", posters);
        args.putStringArray("mRating", ratings);
        args.putStringArray("mRunTime", runtimes);
        args.putStringArray("mImdb", imdb);
        args.putStringArray("mCritics", userRatings);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView runs, so the list is ready when the adapter is created.
        movies = getArrayofArray();
    }


    /**
     * Zips the argument arrays back into rows, e.g. row 1 is {titles[1], ids[1], posters[1],
     * ratings[1], runTimes[1], imdb[1], userRatings[1]}. The loop length comes from titles, so the
     * other six arrays must be at least as long.
     */
    private ArrayList<String[]> getArrayofArray() {
        ArrayList<String[]> arrayArray = new ArrayList<>();
        String[] titles = getArguments().getStringArray("mTitle");
        String[] ids = getArguments().getStringArray("mId");
        String[] posters = getArguments().getStringArray("mPoster");
        String[] ratings = getArguments().getStringArray("mRating");
        String[] runTimes = getArguments().getStringArray("mRunTime");
        String[] imdb = getArguments().getStringArray("mImdb");
        String[] userRatings = getArguments().getStringArray("mCritics");

        for (int i = 0; i < titles.length; i++) {
            arrayArray.add(new String[]{titles[i], ids[i], posters[i], ratings[i], runTimes[i], imdb[i], userRatings[i]});
        }
        return arrayArray;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movies_az_showing, container, false);
        recyclerView = v.findViewById(R.id.headedRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Each call of onCreateView makes a new adapter over the same movies list.
        setMoviesAdapter(movies);
        
        return v;
    }


    private void setMoviesAdapter(ArrayList<String[]> movies) {
        RecyclerAdapter mAdapter = new RecyclerAdapter(movies);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Binds one movie row to an item_movie_detail_card view; it holds a reference to the list it
     * was given, so it reads whatever that list contains.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<String[]> movies;

        RecyclerAdapter(ArrayList<String[]> movies) {
            this.movies = movies;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_detail_card, parent, false);
            return new ViewHolderReclycler(view);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {

            ViewHolderReclycler viewHolder = (ViewHolderReclycler) holder;

            String image = movies.get(position)[2];

            // A row whose id contains "-" is cleared and returns before its data is bound.
            if (movies.get(position)[1].contains("-")) {
                viewHolder.mTextTitle.setText("");
                viewHolder.mMovieRating.setText("");
                viewHolder.mUserInterested.setText("");
                viewHolder.ratingBar.setRating(0);
                Picasso.with(CinemApp.getInstance()).load(R.drawable.movie_placeholder).fit().into(viewHolder.mImageView);
                viewHolder.mLayoutInfoBackground.setVisibility(View.GONE);
                // Drops any listener left by an earlier bind of this recycled view, so a later
                // Firebase update cannot refill the cleared counter.
                detachInterestListener(viewHolder.mUserInterested);
                return;
            }

            String rating = "";

            // An empty poster URL loads the placeholder drawable directly instead of a request.
            if (!image.equals(""))
                Picasso.with(CinemApp.getInstance()).load(image).placeholder(R.drawable.movie_placeholder).fit().into(viewHolder.mImageView);
            else
                Picasso.with(CinemApp.getInstance()).load(R.drawable.movie_placeholder).fit().into(viewHolder.mImageView);


            viewHolder.mTextTitle.setText(movies.get(position)[0]);

            String MPAAratting = movies.get(position)[3];

            // Builds the info line, e.g. rating "PG" and runtime "120" give "rating: PG | runtime:
            // 120".
            if (MPAAratting != null && MPAAratting.length() > 0) {
                rating += "rating: " + MPAAratting + " | ";
            }

            // With an empty runtime the trailing " | " is cut, so "rating: PG | " becomes "rating:
            // PG". If the rating was empty too, substring(0, -3) throws and the catch leaves "". A
            // null runtime throws on toString and keeps the text built so far.
            try {
                if ((movies.get(position)[4]).toString().length() > 0) {
                    rating += "runtime: " + movies.get(position)[4];
                } else
                    rating = rating.substring(0, rating.length() - 3);
            } catch (Exception e) {
            }

            viewHolder.mMovieRating.setText(rating);
            viewHolder.mLayoutInfoBackground.setVisibility(View.VISIBLE);

            // Stars other than null or "0" set the bar directly, e.g. "3.5" shows three and a half
            // stars. Otherwise an IMDb code starts an asynchronous lookup. Only the first branch
            // makes the bar visible.
            if (movies.get(position)[6] != null && !"0".equals(movies.get(position)[6])) {
                viewHolder.ratingBar.setRating(Float.parseFloat(movies.get(position)[6]));
                viewHolder.ratingBar.setVisibility(View.VISIBLE);

            } else if (movies.get(position)[5] != null) {
                GetIMDBRating(movies.get(position)[5], viewHolder);
            }

            // Runs on every normal bind and replaces the listener left on this TextView by the
            // previous bind.
            GetNumberPeopleInterested(movies.get(position)[1], viewHolder.mUserInterested, viewHolder.ratingBar);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty instead of failing.
            return movies == null ? 0 : movies.size();
        }

        public final class ViewHolderReclycler extends RecyclerView.ViewHolder {

            private final TextView mTextTitle;
            private final ImageView mImageView;
            private final LinearLayout mLayoutInfoBackground;
            private final TextView mMovieRating;
            private final RatingBar ratingBar;
            private final TextView mUserInterested;
            final View view;

            ViewHolderReclycler(View view) {
                super(view);
                this.view = view;
                mTextTitle = view.findViewById(R.id.textViewMovieTitleDetail);
                mMovieRating = view.findViewById(R.id.textViewMovieRatingDetail);
                mImageView = view.findViewById(R.id.imageMoviePosterDetail);
                mLayoutInfoBackground = view.findViewById(R.id.backGroundMovieDetail);
                ratingBar = view.findViewById(R.id.ratingCritics);
                mUserInterested = view.findViewById(R.id.textViewUserInterested);

                // One listener for the card and its interested-users icon, told apart by id.
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so both intents carry the
                        // title and id of the movie bound to this holder now.
                        if (v.getId() == R.id.userInterestedImg) {
                            Intent intent = new Intent(recyclerView.getContext(), UsersMapActivity.class);
                            intent.putExtra("KEY_MOVIE_TITLE", movies.get(getAdapterPosition())[0]);
                            intent.putExtra("KEY_MOVIE_ID", movies.get(getAdapterPosition())[1]);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(recyclerView.getContext(), MovieDetailActivity.class);
                            intent.putExtra("KEY_MOVIE_TITLE", movies.get(getAdapterPosition())[0]);
                            intent.putExtra("KEY_MOVIE_ID", movies.get(getAdapterPosition())[1]);
                            startActivity(intent);
                        }
                    }
                };
                mLayoutInfoBackground.setOnClickListener(onClick);
                view.findViewById(R.id.userInterestedImg).setOnClickListener(onClick);
            }
        }
    }


    /**
     * Subscribes to movieInterestList/<membershipID> and updates the TextView on every change
     * until detachInterestListener removes the listener.
     */
    private void GetNumberPeopleInterested(final String membershipID, final TextView holder, final RatingBar ratingB) {
        detachInterestListener(holder);
        DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference().child("movieInterestList");
        DatabaseReference movieRef = firebaseDatabase.child(membershipID);
        ValueEventListener listener = movieRef.addValueEventListener(new ValueEventListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                float interestFloat, notInterestFloat;
                User mUser = CinemApp.getInstance().getUser_2();

                // With no interest node the count shows "0" and the rating bar is left as it was.
                if ((dataSnapshot.child("interest")).getValue() == null)
                    holder.setText("0");
                else {
                    interestFloat = (float) (dataSnapshot.child("interest")).getChildrenCount();


                    DataSnapshot productSnapshot = dataSnapshot.child("interest");
                    interestFloat = 0;
                    String userCountry = mUser.getCountry();

                    // Only entries whose country child equals the user's country are counted;
                    // entries without a country are skipped. E.g. children from IT, IT and FR with
                    // a user in IT give 2.
                    for (DataSnapshot child : productSnapshot.getChildren()) {

                        if ((child.child("country")).getValue() != null && (child.child("country")).getValue().toString().equals(userCountry))
                            interestFloat++;
                    }

                    // %.0f prints the count as a whole number, e.g. 2.0 becomes "2".
                    holder.setText(String.format("%.0f", interestFloat));


                    DataSnapshot productSnapshot2 = dataSnapshot.child("notInterest");
                    notInterestFloat = productSnapshot2.getChildrenCount();
                    notInterestFloat = 0;

                    // Counted the same way; a missing notInterest node has no children and gives
                    // 0.
                    for (DataSnapshot child : productSnapshot2.getChildren()) {
                        if ((child.child("country")).getValue() != null && (child.child("country")).getValue().toString().equals(userCountry))
                            notInterestFloat++;
                    }


                    // The bar is overwritten only for users in IT with more than three local
                    // interests. E.g. 6 interested and 2 not interested give 6 / 8 * 5 = 3.75
                    // stars.
                    if (interestFloat > 3 && mUser.getCountry().equals("IT"))
                        ratingB.setRating((interestFloat / (notInterestFloat + interestFloat)) * 5);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Saving the reference and the listener together lets detachInterestListener remove this
        // exact listener later.
        holder.setTag(new Object[]{movieRef, listener});
    }

    /**
     * A view without an Object[] tag is left unchanged, so this can be called on a view that was
     * never bound.
     */
    private void detachInterestListener(TextView holder) {
        Object tag = holder.getTag();
        if (tag instanceof Object[]) {
            Object[] pair = (Object[]) tag;
            ((DatabaseReference) pair[0]).removeEventListener((ValueEventListener) pair[1]);
            holder.setTag(null);
        }

    }


    /**
     * Asks the IMDb API for the code prefixed with "tt". The result is written to the holder that
     * was passed in, once the call completes, if the holder still shows that movie.
     */
    private void GetIMDBRating(final String code, final RecyclerAdapter.ViewHolderReclycler mViewHolder) {

        String[] rating = new String[1];
        rating[0] = "0";
        //lets check the IMDB rating
        CinemApp.getInstance().getCinemAppInterfaceAPIIMDB().getIMDBRating("movie", "tt" + code).enqueue(new Callback<com.zaltevia.cinemapp.model.api.Imdbdetails>() {
            @Override
            public void onResponse(@NotNull Call<Imdbdetails> call, @NotNull Response<Imdbdetails> response) {

                if (response.isSuccessful()) {
                    Imdbdetails Item = response.body();

                    // requireNonNull throws if a successful response has no body.
                    if (Objects.requireNonNull(Item).imdbinfo != null) {
                        String ratingTemp = Item.getimdbinfo();

                        int pos = mViewHolder.getAdapterPosition();
                        // An "N/A" value is ignored. The ten-point IMDb rating is halved for the
                        // five-star bar, e.g. "7.4" becomes 3.7.
                        if (!ratingTemp.equals("N/A") && pos != RecyclerView.NO_POSITION && code.equals(movies.get(pos)[5])) {
                            mViewHolder.ratingBar.setRating(Float.parseFloat(ratingTemp) / 2);
                        }
                    }

                }

            }

            @Override
            public void onFailure(@NotNull Call<Imdbdetails> call, @NotNull Throwable t) {
                // On failure the trace is only printed and the bar keeps what it showed before.
                t.printStackTrace();
            }

        });

    }

}
