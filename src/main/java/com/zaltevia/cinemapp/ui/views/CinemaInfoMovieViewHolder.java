/*
 * Binds one movie card in a cinema's listings: title, certificate badge, poster and a line of
 * showtimes. The Movie is stored as the tag on the card view, the same view that carries the click
 * listener. setMoviePoster picks a poster URL from the current user's country and the cached
 * language preference. If the load fails, it falls back to another URL.
 */
package com.zaltevia.cinemapp.ui.views;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CinemaInfoMovieViewHolder extends RecyclerView.ViewHolder {

    private final View cardView;
    private final TextView textViewUsersAttending;
    private final TextView textViewTitle;
    private final TextView textViewMovieRating;
    private final ImageView imagePoster;
    private final TextView showtimesText;

    public CinemaInfoMovieViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardViewMovieInfo);
        // The listener is on the inner card, not the whole item, so the tag must be set on the
        // card too (see setTag).
        cardView.setOnClickListener(onClickListener);
        textViewUsersAttending = itemView.findViewById(R.id.textViewUsersAttending);
        textViewTitle = itemView.findViewById(R.id.textViewMovieTitle);
        textViewMovieRating = itemView.findViewById(R.id.textViewMovieRating);
        imagePoster = itemView.findViewById(R.id.imageMoviePoster);
        showtimesText = itemView.findViewById(R.id.showtimeTextView);
    }

    public void setTag(Movie movie) {
        cardView.setTag(movie);
    }

    public void setMovieTitle(String title) {
        textViewTitle.setText(title);
    }

    /**
     * The argument must not be null; equals is called on it directly.
     */
    public void setMovieRating(String movie_certificate_rating){

        // The badge is hidden for an empty rating and for "T" and "R". Example: "PG" is shown and
        // made visible, "T" is hidden with GONE.
        if (!(movie_certificate_rating.equals("") || movie_certificate_rating.equals("T") || movie_certificate_rating.equals("R"))){
            textViewMovieRating.setText(movie_certificate_rating);
            textViewMovieRating.setVisibility(View.VISIBLE);
        }else{
            textViewMovieRating.setVisibility(View.GONE);
        }

    }

    /**
     * Needs CinemApp's user_2 to be non-null and to have a country, since both are dereferenced at
     * once.
     */
    public void setMoviePoster(final String movieId) {

        String movieUrl = "";

        final User user_2 = CinemApp.getInstance().getUser_2();

        // Outside IT, the ITA language picks the "ITA_…R1.jpg" poster and any other language picks
        // "…h1.jpg". For IT, movieId itself is used as the URL with a query parameter added.
        if (!user_2.getCountry().equals("IT")) {

            if (PrefUtils.getCachedFormattedLanguage().equals("ITA")) {

                movieUrl = "http://www.movienewsletters.net//photos//ITA_" + movieId + "R1.jpg";

            } else {

                movieUrl = "http://www.movienewsletters.net//photos//" + movieId + "h1.jpg";

            }

        } else {

            movieUrl = movieId + "?apikey=YOUR_API_KEY";

        }

        // getDrawable(int, Theme) exists only from Lollipop on, so older devices take the branch
        // using the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Picasso.with(imagePoster.getContext()).load(movieUrl).placeholder
                    (CinemApp.getInstance().getResources().getDrawable(R.drawable.movie_placeholder, null)).
                    into(imagePoster, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        // Runs after the first URL fails to load.
                        @Override
                        public void onError() {

                            //If trying to get the poster fails, tries again with the plain movie url
                            // or the default english "h1" version and fits it

                            if (user_2.getCountry().equals("IT")) {

                                // For IT the retry drops the query parameter and loads movieId on
                                // its own, fitted to the view.
                                Picasso.with(imagePoster.getContext()).load(movieId).placeholder
                                        (CinemApp.getInstance().getResources().getDrawable(R.drawable.movie_placeholder)).
                                        fit().into(imagePoster);

                            } else {

                                // Outside IT the retry loads the "h1" URL. When the language is
                                // not ITA this is the same URL as the first try, only now fitted
                                // to the view.
                                tryAgainWithEnglishPoster(movieId);

                                if (PrefUtils.getCachedFormattedLanguage().equals("ITA")) {

                                    tryAgainWithEnglishPoster(movieId);

                                }

                            }

                        }

                    });

        } else {

            // Before Lollipop there is no IT-specific retry; a failed load is retried only when
            // the language is ITA.
            Picasso.with(imagePoster.getContext()).load(movieUrl).placeholder
                    (CinemApp.getInstance().getResources().getDrawable(R.drawable.movie_placeholder)).
                    into(imagePoster, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            //If trying to get the poster fails, tries again with the default english
                            // "h1" version

                            if (PrefUtils.getCachedFormattedLanguage().equals("ITA")) {

                                tryAgainWithEnglishPoster(movieId);

                            }

                        }

                    });

        }

    }

    /**
     * Loads the default "…h1.jpg" poster, fitted to the view, with the movie placeholder shown
     * while it loads.
     */
    private void tryAgainWithEnglishPoster (String movieId) {

        String movieUrl = "http://www.movienewsletters.net//photos//" + movieId + "h1.jpg";

        Picasso.with(imagePoster.getContext()).load(movieUrl).placeholder
                (CinemApp.getInstance().getResources().getDrawable(R.drawable.movie_placeholder)).
                fit().into(imagePoster);

    }

    /**
     * Joins the times, each followed by three spaces. Example: {"18:00","20:30"} gives "18:00
     * 20:30   ", and an empty array clears the text.
     */
    public void setShowtimes(String[] showtimes) {

        StringBuilder show = new StringBuilder();

        for (String showtime : showtimes) {

            show.append(showtime).append("   ");

        }

        showtimesText.setText(show.toString());

    }
}
