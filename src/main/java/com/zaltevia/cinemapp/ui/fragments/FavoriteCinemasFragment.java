/*
 * Shows one row per favourite cinema for a single day, each row holding a horizontal list of that
 * day's movies with their check-in counts. The day comes from the tab position, which
 * Utils.getFormattedDate turns into a date string used both for the showtimes request and for the
 * Firebase check-in path. A row whose cinema has no cached movies calls getMoviesShowing, whose
 * response feeds getCheckInCounts. That method caches the movies per cinema id and fills the row.
 * Later binds of the same cinema reuse the cache and go straight to getCheckInCounts, so check-in
 * counts are re-read on each bind.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.FavouriteCinema;
import com.zaltevia.cinemapp.model.MovieUserCount;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.model.api.Cinema;
import com.zaltevia.cinemapp.model.api.CinemaIT;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.activities.CinemaMatchTabActivity;
import com.zaltevia.cinemapp.ui.adapters.FavoriteCinemasAdapter;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.FirebaseDBHelper;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteCinemasFragment extends Fragment {

    /**
     * Starts as an empty list so that, when onCreate returns early for a missing user,
     * onCreateView and getItemCount still see size zero and show the no-favourites message.
     */
    private ArrayList<FavouriteCinema> favCinemas=new ArrayList<>();
    private TextView textNoFavCinemas;
    private TextView textNoShowtime;
    /**
     * Cache keyed by cinema house id, holding the movies from the last schedule response. An entry
     * that is present, even an empty one, stops onBindViewHolder from calling the API again for
     * that cinema.
     */
    private HashMap<String,Object> moviesMap;
    /**
     * Parallel cache under the same house id, holding the MovieInfo list from the same response,
     * so posters and titles can be rebuilt without a new request.
     */
    private HashMap<String,Object> moviesInfoMap;
    /**
     * Tab position read from the arguments. It is turned into the date for both the API query and
     * the checkIns/<date> node, and it is forwarded to the movie adapter and to
     * CinemaMatchTabActivity.
     */
    private int dateShowingModifier;
    /**
     * The bundle keys written here must match the ones onCreate reads back.
     */
    public static FavoriteCinemasFragment newInstance(int position, ArrayList<FavouriteCinema> favCinemas) {
        Bundle bundle=new Bundle();
        bundle.putInt("KEY_TAB_POSITION",position);
        bundle.putSerializable("KEY_FAV_CINEMA", favCinemas);
        FavoriteCinemasFragment fragment=new FavoriteCinemasFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a user the fragment keeps its empty list and leaves both caches null.
        // getItemCount is then zero, so no row is bound and the null caches are never read.
        if(CinemApp.getInstance().getUser_2()==null){
            Utils.print("User reference null!!");
            return;
        }

        // requireNonNull fails at once if the fragment was created without newInstance's arguments
        // or without the list key.
        favCinemas=(ArrayList<FavouriteCinema>) Objects.requireNonNull(getArguments()).getSerializable("KEY_FAV_CINEMA");
        // Both caches are sized for one entry per favourite cinema.
        moviesMap=new HashMap<>(Objects.requireNonNull(favCinemas).size());
        moviesInfoMap=new HashMap<>(favCinemas.size());
        dateShowingModifier = getArguments().getInt("KEY_TAB_POSITION");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_favorite_cinemas, container, false);
        textNoFavCinemas=view.findViewById(R.id.textNoFavCinemas);
        textNoShowtime=view.findViewById(R.id.textNoShowtime);
        RecyclerView recyclerView=view.findViewById(R.id.recyclerViewMain);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerViewAdapter());

        // An empty favourites list shows the message, and the RecyclerView then has no rows.
        if(favCinemas.size()<1)
            textNoFavCinemas.setVisibility(View.VISIBLE);

        textNoShowtime.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Requests the cinema's schedule for the tab's date from the country-specific API. If the
     * response holds a schedule with movies, it hands the movies and their info to
     * getCheckInCounts; every other outcome ends the row's loading state inside the callback.
     * Countries other than IT use one endpoint with language parameters. IT uses a separate
     * endpoint with a reordered date and a response wrapped one level deeper.
     */
    private void getMoviesShowing(String cinemaId, RecyclerViewAdapter.ListItemViewHolder viewHolder, String cinemaName){
        User user=CinemApp.getInstance().getUser_2();
        textNoShowtime.setVisibility(View.INVISIBLE);

        if(!user.getCountry().equals("IT")) {
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).getCinemaShowtimesForeign(cinemaId, Utils.getFormattedDate(dateShowingModifier), PrefUtils.getFormattedLanguage(),
                    PrefUtils.getCachedFormattedLanguage(), PrefUtils.getCachedFormattedLanguage()).enqueue(new Callback<Cinema>() {
                @Override
                public void onResponse(Call<Cinema> call, Response<Cinema> response) {
                    if(response.isSuccessful()) {
                        Cinema cinema = response.body();
                        if(validResponse(cinema)) {
                            // validResponse only checks down to the house, so the schedule and its
                            // movie list are checked here. A house with no schedule is shown as
                            // nothing playing.
                            if(cinema.getTheaters().getHouse().getSchedule()!=null  && cinema.getTheaters().getHouse().getSchedule().getMovies()!=null) {
                                ArrayList<Movie> movies = cinema.getTheaters().getHouse().getSchedule().getmoviesShowing();
                                List<MovieInfo> moviesShowing = cinema.getTheaters().getMovies().getMoviesInfo();
                                getCheckInCounts(moviesShowing, dateShowingModifier, cinemaId, movies, viewHolder, cinemaName);
                            }else{
                                viewHolder.layoutEmpty.setVisibility(View.VISIBLE);
                                viewHolder.progressBar.setVisibility(View.GONE);
                            }
                        }else{
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.layoutEmpty.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Retrofit reports a non-2xx HTTP status here rather than in onFailure.
                        Utils.toast("Invalid API response");
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.layoutEmpty.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<Cinema> call, Throwable t) {
                    // Network or conversion failures only hide the spinner. The empty message
                    // stays hidden as bind left it, so the row shows its title over a cleared
                    // movie list.
                    Utils.print("FAILED: " + t.getLocalizedMessage());
                    t.printStackTrace();

                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            });
        }else{

            final String date= Utils.getFormattedDate(dateShowingModifier);
            // The IT endpoint takes the date string reordered as characters 6–8, then 4–6, then
            // 0–4, joined by dashes, so 12345678 becomes 78-56-1234. The string must be at least
            // eight characters long, or substring throws.
            String formattedDateIT=date.substring(6,8)+"-" +date.substring(4,6)+"-"+date.substring(0,4);

            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).getCinemaShowtimesForeignIT(cinemaId, formattedDateIT).enqueue(new Callback<CinemaIT>() {
                @Override
                public void onResponse(Call<CinemaIT> call, Response<CinemaIT> response) {
                    if(response.isSuccessful()) {
                        CinemaIT cinema = response.body();
                        if(validResponseIT(cinema)) {
                            if(cinema.getContentMovieStream().getTheaters().getHouse().getSchedule()!=null && cinema.getContentMovieStream().getTheaters().getHouse().getSchedule().getMovies()!=null) {
                                ArrayList<Movie> movies = cinema.getContentMovieStream().getTheaters().getHouse().getSchedule().getmoviesShowing();
                                // The IT response may lack the movie-info list. In that case an
                                // empty list is passed, so getCheckInCounts never receives null
                                // here.
                                List<MovieInfo> moviesShowing=cinema.getContentMovieStream().getTheaters().getMovies() != null ? cinema.getContentMovieStream().getTheaters().getMovies().getMoviesInfo() : new ArrayList<>();
                                getCheckInCounts(moviesShowing, dateShowingModifier, cinemaId, movies, viewHolder, cinemaName);
                            }else{
                                viewHolder.layoutEmpty.setVisibility(View.VISIBLE);
                                viewHolder.progressBar.setVisibility(View.GONE);
                            }
                        }else{
                            //Invalid response: hide the loading icon and show the empty state
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.layoutEmpty.setVisibility(View.VISIBLE);
                            textNoShowtime.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        Utils.toast("Invalid API response");
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.layoutEmpty.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<CinemaIT> call, Throwable t) {
                    Utils.print("FAILED: " + t.getLocalizedMessage());
                    t.printStackTrace();

                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Reads checkIns/<date>/<cinemaId> once and counts, per movie showing id, the attending users
     * across all of that movie's showings. Then it caches the movies under cinemaId and fills the
     * row if the row still shows that cinema.
     */
    private void getCheckInCounts(final List<MovieInfo> moviesShowing, int dateShowingModifier, final String cinemaId, final ArrayList<Movie> moviesData,
                                  final RecyclerViewAdapter.ListItemViewHolder viewHolder, final String cinemaName){

        // A single read rather than a persistent listener, so the row is filled once per call and
        // later check-ins are not pushed to it.
        FirebaseDatabase.getInstance().getReference().child("checkIns")
                .child(Utils.getFormattedDate(dateShowingModifier))
                .child(cinemaId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        Iterable<DataSnapshot> movies = dataSnapshot.getChildren();
                        ArrayList<MovieUserCount> movieCounts=new ArrayList<>();
                        //For each movie-showing
                        for (DataSnapshot nextMovieShowing : movies) {
                            Iterable<DataSnapshot> showings = nextMovieShowing.getChildren();

                            // The child key is the movie-showing id that MovieUserCount pairs with
                            // its count.
                            String movieShowingId=nextMovieShowing.getKey();
                            ArrayList<UserCheckedIn> users=new ArrayList<>();

                            //For each showing
                            for (DataSnapshot showing : showings) {
                                // Each showing keeps its checked-in users under a users child, one
                                // node per user.
                                Iterable<DataSnapshot> userCollection = showing.child("users").getChildren();

                                for (DataSnapshot userObject : userCollection) {
                                    UserCheckedIn temp = userObject.getValue(UserCheckedIn.class);

                                    // Only attending users count. A movie with two showings
                                    // holding 3 and 2 attending users, plus one user not
                                    // attending, gets a count of 5.
                                    if(temp.getAttending())
                                        users.add(temp);
                                }
                            }

                            // One MovieUserCount is added per movie-showing node, even when its
                            // count is zero.
                            MovieUserCount user = new MovieUserCount(movieShowingId,users.size());
                            movieCounts.add(user);

                        }
                        //Map the movies queried to the cinema-id
                        moviesMap.put(cinemaId, moviesData);
                        moviesInfoMap.put(cinemaId, moviesShowing);
                        // Leave the row alone if it now shows another cinema
                        int boundPosition = viewHolder.getAdapterPosition();
                        // NO_POSITION covers a holder no longer attached to the adapter, and the
                        // id check covers a holder recycled for another cinema while the read was
                        // in flight. The caches above are filled before this check, so the data is
                        // kept for the next bind either way.
                        if (boundPosition == RecyclerView.NO_POSITION || !cinemaId.equals(favCinemas.get(boundPosition).getHouseId()))
                            return;
                        //Show the movies
                        viewHolder.layoutEmpty.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);

                        // The poster and title arrays follow the order of moviesData, so index
                        // i in each refers to the same movie.
                        List<MovieInfo> moviesInfo = FavoriteCinemasAdapter.inOrderOf(moviesData, moviesShowing);
                        viewHolder.favoriteCinemasAdapter.setCinemaInfo(moviesData, cinemaId, dateShowingModifier, getMoviePosters(moviesInfo),
                                getMovieLocalTitles(moviesInfo), 20, cinemaName, movieCounts);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On a cancelled read the row keeps its spinner visible, since nothing
                        // here hides it.
                        Utils.print(databaseError.getMessage());
                    }
                });

    }

    /**
     * Outer list adapter with one row per favourite cinema. It reads favCinemas and both caches of
     * the enclosing fragment directly, which is why it is an inner class.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ListItemViewHolder> {

        @NonNull
        @Override
        public FavoriteCinemasFragment.RecyclerViewAdapter.ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The cast requires the root view of layout_movies_showing to be a RelativeLayout.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_movies_showing, parent, false);
            return new FavoriteCinemasFragment.RecyclerViewAdapter.ListItemViewHolder(relativeLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ListItemViewHolder viewHolder, int position) {
            final String cinemaName=favCinemas.get(position).getCinemaName();
            final String houseId=favCinemas.get(position).getHouseId();
            // A null entry means the cinema has not been loaded yet. An empty list means it was
            // loaded and has no movies.
            final ArrayList<Movie> movies=(ArrayList<Movie>)moviesMap.get(houseId);
            final ArrayList<MovieInfo> moviesInfo=(ArrayList<MovieInfo>)moviesInfoMap.get(houseId);

            // Nothing to bind for a missing entry
            if(favCinemas.get(position)==null)
                return;

            //Reset the adapter for now. If movies are not found, it stays that way
            viewHolder.favoriteCinemasAdapter.clear();
            // Each bind resets visibility first, because a recycled holder can still carry the
            // state of another cinema.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            viewHolder.layoutEmpty.setVisibility(View.GONE);

            viewHolder.textCinemaTitle.setText(cinemaName);

            //Use the movies already loaded for this cinema; otherwise request them
            if (movies == null) {
                getMoviesShowing(houseId, viewHolder, favCinemas.get(position).getCinemaName());
            } else if (movies.size() == 0) {
                viewHolder.layoutEmpty.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                // Cached movies skip the schedule request, but the check-in counts are still read
                // again from Firebase.
                getCheckInCounts(moviesInfo, dateShowingModifier, houseId, movies, viewHolder, cinemaName);
            }

            viewHolder.iconRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The snackbar is anchored to textNoFavCinemas, a view in the fragment's own
                    // layout. The favourite is removed by its own id, not by the house id.
                    Snackbar.make(textNoFavCinemas, cinemaName+" "+getString(R.string.cinema_removed_favourite), Snackbar.LENGTH_SHORT).show();
                    // The position is read at click time, not captured at bind, so the click acts
                    // on the row's current item.
                    new FirebaseDBHelper().removeUserFavouriteFromDB(favCinemas.get(viewHolder.getAdapterPosition()).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows favCinemas alone; the caches do not affect it.
            return favCinemas.size();
        }


        /**
         * Holds one favourite's row views and its own FavoriteCinemasAdapter. Passing the holder
         * as MovieDetailIntentAdapterCallback lets the inner adapter start activities through the
         * fragment.
         */
        public final class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MovieDetailIntentAdapterCallback {

            final RecyclerView recyclerView;
            final ImageView cinemaIcon;
            final ImageView iconRemove;
            final TextView textCinemaTitle;
            final RelativeLayout layoutCinemaTitle;
            final ProgressBar progressBar;
            final FavoriteCinemasAdapter favoriteCinemasAdapter;
            final LinearLayout layoutEmpty;

            ListItemViewHolder(View itemView) {
                super(itemView);
                this.recyclerView = itemView.findViewById(R.id.recyclerViewHorizontal);
                this.cinemaIcon = itemView.findViewById(R.id.iconDrawable);
                this.iconRemove = itemView.findViewById(R.id.iconClear);
                this.textCinemaTitle = itemView.findViewById(R.id.textViewCinemaTitle);
                this.layoutCinemaTitle = itemView.findViewById(R.id.layoutCinemaTitle);
                this.progressBar = itemView.findViewById(R.id.progressBarLoadingData);
                this.layoutEmpty = itemView.findViewById(R.id.layoutNothingShowing);
                this.favoriteCinemasAdapter = new FavoriteCinemasAdapter(this);
                // Each row's movie list scrolls horizontally inside the vertical outer list.
                this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
                this.recyclerView.setAdapter(this.favoriteCinemasAdapter);
                // Only the cinema title opens the match screen; the holder is not set as the click
                // listener of the whole row.
                textCinemaTitle.setOnClickListener(this);

            }

            @Override
            public void onClick(View Vw) {

                // Uses the item at the current adapter position and this fragment's tab position,
                // so the opened screen shows the same cinema and the same day.
                Intent cinemaMatchTabIntent=new Intent(getActivity(), CinemaMatchTabActivity.class);
                cinemaMatchTabIntent.putExtra("KEY_CINEMA_NAME",favCinemas.get(getAdapterPosition()).getCinemaName());
                cinemaMatchTabIntent.putExtra("KEY_CINEMA_ID",favCinemas.get(getAdapterPosition()).getHouseId());
                cinemaMatchTabIntent.putExtra("KEY_TAB_POSITION",dateShowingModifier);
                cinemaMatchTabIntent.putExtra("MODE_CINEMA_FAVOURITE",true);

                startActivity(cinemaMatchTabIntent);

            }

            @Override
            public void onStartActivityCallback(Intent intent) {
                // Called by the inner adapter. Fragment.startActivity needs the fragment to still
                // be attached to its host.
                startActivity(intent);
            }
        }
    }

    /**
     * Builds an array aligned with the list, where index i holds the poster of element i. An empty
     * list gives an empty array.
     */
    private String[] getMoviePosters(List<MovieInfo> moviesShowing){
        String[] posters=new String[moviesShowing.size()];
        for(int i=0;i<moviesShowing.size();i++){
            posters[i]=moviesShowing.get(i).getMoviePoster();
        }
        return posters;
    }

    /**
     * Same alignment as getMoviePosters, using each entry's local title instead.
     */
    private String[] getMovieLocalTitles(List<MovieInfo> moviesShowing){
        String[] localTitles=new String[moviesShowing.size()];
        for(int i=0;i<moviesShowing.size();i++){
            localTitles[i]=moviesShowing.get(i).getLocalName();
        }
        return localTitles;
    }

    /**
     * Checks only down to the house; the caller checks the schedule and its movies.
     */
    private boolean validResponse(Cinema cinema){
        return cinema!=null && cinema.getTheaters()!=null && cinema.getTheaters().getHouse()!=null;
    }

    /**
     * The IT response nests the theaters under one more object, so the chain is one step longer.
     * The caller checks the schedule and the movie-info list.
     */
    private boolean validResponseIT(CinemaIT cinema){
        return cinema!=null && cinema.getContentMovieStream()!=null && cinema.getContentMovieStream().getTheaters()!=null && cinema.getContentMovieStream().getTheaters().getHouse()!=null;
    }
}
