package com.zaltevia.cinemapp.api;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.MovieDetails;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.model.api.Movies;
import com.zaltevia.cinemapp.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The movie-list requests of MovieInterfaceApi, each answered as the plain list of its movies.
 */
public class ApiRequests {

    public interface ResponseListener<T> {
        void onResponse(T responseObject);

        void onFailure(String message);
    }

    /**
     * Where a response keeps its movie list.
     */
    interface MoviesOf<T> {
        Movies get(T body);
    }

    /**
     * The IT search for a user in Italy, else the listings search in the user's country.
     */
    public static void searchMovies(String query, ResponseListener<ArrayList<MovieInfo>> listener) {
        User user = CinemApp.getInstance().getUser_2();
        String country = user != null ? user.getCountry() : null;
        if ("IT".equals(country)) {
            enqueue(api("IT").searchMoviesIT(query), body -> body.getContentMovieStream().searchResult, listener);
        } else {
            String wwwCountry = country != null ? PrefUtils.getCountryWWWName(country) : null;
            enqueue(api(country).searchMovies(query, wwwCountry, PrefUtils.getFormattedLanguage(), wwwCountry),
                    body -> body.searchResult, listener);
        }
    }

    /**
     * One movie's information (a list of one), from the IT service for a user in Italy.
     */
    public static void getMovieInformation(String movieId, ResponseListener<ArrayList<MovieInfo>> listener) {
        User user = CinemApp.getInstance().getUser_2();
        String country = user != null ? user.getCountry() : null;
        if ("IT".equals(country)) {
            enqueue(api("IT").getMovieInformationIT(movieId), body -> body.getContentMovieStream().getMovies(), listener);
        } else {
            String wwwCountry = country != null ? PrefUtils.getCountryWWWName(country) : null;
            enqueue(api(country).getMovieInformation(movieId, wwwCountry, PrefUtils.getFormattedLanguage()),
                    MovieDetails::getMovies, listener);
        }
    }

    public static void getComingMovies(String showDate, String endDate, String poster, String country,
                                       ResponseListener<ArrayList<MovieInfo>> listener) {
        enqueue(api(country).getComingMovies(showDate, endDate, poster, country), MovieDetails::getMovies, listener);
    }

    public static void getComingMoviesIT(ResponseListener<ArrayList<MovieInfo>> listener) {
        enqueue(api("IT").getComingMoviesIT(), body -> body.getContentMovieStream().getMovies(), listener);
    }

    /**
     * Movies showing within radius (km) of the user's stored position.
     */
    public static void getMoviesInRadiusIT(int radius, User user, ResponseListener<ArrayList<MovieInfo>> listener) {
        enqueue(api("IT").getMoviesInRadiusIT(radius, String.valueOf(user.getLocation_lat()), String.valueOf(user.getLocation_lon())),
                body -> body.getContentMovieTheaters().getRadius().getMovies(), listener);
    }

    /**
     * Movies showing within the user's radius (km) of the user's stored position, from the IT
     * service for a user in Italy.
     */
    public static void getMoviesInRadius(User user, ResponseListener<ArrayList<MovieInfo>> listener) {
        if ("IT".equals(user.getCountry())) {
            getMoviesInRadiusIT(user.getRadius(), user, listener);
        } else {
            String wwwCountry = PrefUtils.getCountryWWWName(user.getCountry());
            enqueue(api(user.getCountry()).getMoviesInRadius(user.getRadius(), String.valueOf(user.getLocation_lat()),
                    String.valueOf(user.getLocation_lon()), wwwCountry, PrefUtils.getFormattedLanguage(), wwwCountry),
                    body -> body.getRadius().getMovies(), listener);
        }
    }

    private static MovieInterfaceApi api(String country) {
        return CinemApp.getInstance().getCinemAppInterfaceAPI(country);
    }

    /**
     * A failed call, an error status or a response without a movie in its list is a failure.
     */
    static <T> void enqueue(Call<T> call, final MoviesOf<T> moviesOf, final ResponseListener<ArrayList<MovieInfo>> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Movies movies;
                try {
                    movies = response.body() != null ? moviesOf.get(response.body()) : null;
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    movies = null;
                }
                if (!response.isSuccessful() || movies == null || movies.getMoviesInfo() == null || movies.getMoviesInfo().isEmpty()) {
                    listener.onFailure("No movies in the response (" + response.code() + ")");
                } else {
                    listener.onResponse(new ArrayList<>(movies.getMoviesInfo()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }
}
