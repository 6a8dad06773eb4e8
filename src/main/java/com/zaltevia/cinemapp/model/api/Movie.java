/*
 * Describes one movie in a cinema schedule, with its id, names, rating and a list of showtime
 * entries whose "showtime" value may be a string, an array or a list. getShowtimesStringArray
 * flattens those entries into one String array. It joins every entry when there are several and
 * reads only the first entry otherwise.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Movie {

    @SerializedName("movie_id")
    private String movieId;
    @SerializedName("movie_name")
    private String movieName;
    @SerializedName("showtimes")
    private List<Showtimes> showtimes;

    @SerializedName("movie_rating")
    private Object movieRating;

    @SerializedName("local_name")
    private Object localName;

    /**
     * Uses a non-empty string local_name and otherwise falls back to movieName, so an empty
     * string, null or a non-string value all yield movieName.
     */
    public String getLocalName() {
        if (localName instanceof String && !localName.equals(""))
            return (String) localName;
        else
            return movieName;
    }

    public String getMovieId() {
        return movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String name) {
        movieName = name;
    }

    /**
     * Non-string ratings, null included, read as an empty string.
     */
    public String getMovieRating() {
        return movieRating instanceof String ? (String) movieRating : "";
    }

    public void setMovieRating(String rating) {
        movieRating = rating;
    }

    public int getSize() {
        return showtimes.size();
    }

    public Showtimes getShowtimes() {
        return showtimes.get(0);
    }


    public Showtimes getShowtimes(int i) {
        return showtimes.get(i);
    }

    /**
     * Passes the first entry's raw value, or null for an empty list, which the helper turns into
     * an empty array; a null showtimes list throws.
     */
    public String[] getShowtimesStringArray() {
        return getScheduleStringArrayFromObject(showtimes.isEmpty() ? null : getShowtimes().getShowtimes());
    }

    /**
     * With more than one entry, obj is ignored. Entries "10:00" and ["12:00", "14:30"] build
     * "10:00/12:00/14:30/", lose the last slash and split into three times.
     */
    private String[] getScheduleStringArrayFromObject(Object obj) {
        StringBuilder sb = new StringBuilder();
        if (showtimes.size() > 1) {
            // join the times of every showtimes entry into one array
            for (Showtimes s : showtimes) {
                if (s.getShowtimes() instanceof String) {
                    sb.append((String) s.getShowtimes()).append("/");
                } else if (s.getShowtimes() instanceof String[]) {
                    String[] st = (String[]) s.getShowtimes();
                    for (String aSt : st) {
                        sb.append(aSt).append("/");
                    }
                } else if (s.getShowtimes() instanceof List) {
                    @SuppressWarnings("unchecked") List<String> st = (List<String>) s.getShowtimes();
                    for (String aSt : st) {
                        sb.append(aSt).append("/");
                    }
                }
            }

            // Drops the trailing "/" when at least one time was appended. Times that
            // themselves contain "/" split further.
            if (sb.length() == 0) {
                return new String[0];
            }
            String dates = sb.substring(0, sb.length() - 1);
            // String.split drops trailing empty strings, so "10:00//" trimmed to "10:00/" still
            // yields just one time.
            return dates.split("/");

        }
        //now parse Object

        if (obj instanceof String) {
            //we got one time
            String[] times = new String[1];
            times[0] = (String) obj;
            return times;
        } else if (obj instanceof String[]) {
            // Returns the same array object, not a copy, so changes made by the caller reach the
            // parsed entry.
            String[] times = (String[]) obj;
            return times;
        } else if (obj instanceof List) {
            @SuppressWarnings("unchecked") List<String> list = (List<String>) obj;
            return list.toArray(new String[0]);
        } else {
            return new String[0];
        }

    }

    public class Showtimes {

        @SerializedName("showtime")
        private Object showtimes;

        public Object getShowtimes() {
            return showtimes;
        }
    }
}
