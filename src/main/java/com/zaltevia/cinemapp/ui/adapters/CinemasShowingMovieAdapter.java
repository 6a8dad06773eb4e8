/*
 * Lists the cinemas (House objects) that show one movie, given by movieID. Each row holds the
 * cinema's name, its distance and a single text line of that movie's showtimes at that cinema.
 * getStringTimes finds the movie in the cinema's schedule and, when there are several showtime
 * groups, merges and sorts them so that times after midnight come last. It then caps the line near
 * 80 characters. A tap hands the cinema's house ID and name to the callback.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailCallback;
import com.zaltevia.cinemapp.ui.views.CinemasShowingMovieViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CinemasShowingMovieAdapter extends RecyclerView.Adapter<CinemasShowingMovieViewHolder> implements
        View.OnClickListener {

    private List<House> cinemas;
    private final MovieDetailCallback mCallback;
    private final String movieID;

    public CinemasShowingMovieAdapter(List<House> cinemas, MovieDetailCallback mCallback, String movieID) {
        this.cinemas = cinemas;
        this.mCallback = mCallback;
        this.movieID = movieID;
    }

    /**
     * Only the list reference is replaced, with no notify call, so the caller must notify the
     * adapter for the rows to change.
     */
    public void setCinemas(List<House> cinemas) { this.cinemas = cinemas; }

    @NonNull
    @Override
    public CinemasShowingMovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This adapter is passed as the listener, so a row tap reaches onClick.
        return CinemasShowingMovieViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.layout_nearby_cinema_small, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull CinemasShowingMovieViewHolder holder, int position) {
        House cinema = cinemas.get(position);

        // A null entry still takes up a row but its tag and text are cleared; a view with no tag
        // is ignored in onClick.
        if(cinema != null) {
            holder.setCinemaTag(cinema);
            holder.setCinemaName(cinema.getName());
            holder.setCinemaDistance(cinema.getDistance());
            holder.setmShowTimes(getStringTimes(cinema));
        } else {
            holder.setCinemaTag(null);
            holder.setCinemaName("");
            holder.setmShowTimes("");
        }
    }

    @Override
    public int getItemCount() {
        return cinemas.size();
    }

    /**
     * Builds the line from the first movie in the cinema's schedule whose ID equals movieID. It
     * returns "" when no such movie exists and "No showtimes" when the matching movie yields an
     * empty array.
     */
    private CharSequence getStringTimes(House cinema){
        String schedule = "";
        int size = 0;
            for (Movie m : cinema.getSchedule().movies){
                if (m.getMovieId().equals(movieID)){
                    // size is the number of showtime groups. Only more than one group takes the
                    // merge-and-sort path.
                    size = m.getSize();
                    StringBuilder time = new StringBuilder();
                    ArrayList list = new ArrayList();
                    String[] timesToStrings = null;
                    if (size > 1 ){
                        for (int i = 0; i < size; i++){
                            Object ob = m.getShowtimes(i).getShowtimes();
                            if (ob instanceof List<?>) {
                                for (String it : (List<String>) ob) {
                                    time.append(it).append("/");
                                    // Each time becomes an integer with its colon removed, so
                                    // "19:30" becomes 1930 and "00:15" becomes 15. Text that is
                                    // not digits around a single colon throws
                                    // NumberFormatException.
                                    list.add(Integer.parseInt(it.replace(":", "")));
                                }
                            }
                        }
                        // The sort is numeric, so [2130, 15, 1930] becomes [15, 1930, 2130].
                        Collections.sort(list);
                        timesToStrings = new String[list.size()];
                        int ni = 0;
                        int p = 0;
                        // times after midnight (00:xx) fill the end of the array, in their order
                        for (Object s : list) if ((Integer) s < 60) p++;
                        for (Object s : list){
                            String t = String.valueOf(s);
                            // With the sorted list [15, 1930, 2130] and p = 1, 15 goes to slot 3 -
                            // 1 = 2 as "00:15", and 1930 and 2130 then fill slots 0 and 1. The
                            // result is "19:30", "21:30", "00:15".
                            if ((Integer) s  < 60) {
                                // Values under 10 need an extra zero, so 5 becomes "00:05".
                                if ((Integer) s  < 10) {
                                    timesToStrings[list.size() - p] = "00:0" + String.valueOf(t);

                                } else
                                    timesToStrings[list.size() - p] = "00:" + String.valueOf(t);
                                p--;
                            } else {
                                // A three-digit value has a one-digit hour, so 930 gives "9:30". A
                                // four-digit value such as 2130 gives "21:30".
                                if (t.length() == 3){
                                    timesToStrings[ni] = t.substring(0,1) + ":" + t.substring(1,3);
                                } else {
                                    timesToStrings[ni] = t.substring(0,2) + ":" + t.substring(2,4);
                                }
                                ni++;
                            }
                        }
                    } else
                        timesToStrings = getScheduleStringArrayFromObject(m.getShowtimes());


                    if (timesToStrings.length > 0) {
                        for (String str : timesToStrings) {
                            schedule +=  str + "  ";
                        }
                        // Each time adds 7 characters, such as "19:30  ", so 12 times make 84
                        // characters. That is cut to 77 characters and gets "(more)" appended.
                        if (schedule.length() > 80) schedule = schedule.substring(0, 77) + "(more)";
                        return  schedule;
                    } else {
                        schedule =  "No showtimes";
                        return  schedule;
                    }
                }
            }
        return schedule;
    }

    /**
     * Normalises the showtime data into an array. A String becomes one element, a String[] is used
     * as is, and a List is copied. For Movie.Showtimes, the text of getShowtimes() is inspected: a
     * comma means it is treated as an ArrayList, a "[" means the brackets are stripped, so
     * "[19:30]" gives "19:30", and otherwise the whole text is used. Any other type gives an empty
     * array.
     */
    private String[] getScheduleStringArrayFromObject(Object schedule) {
        String[] arr;
        if (schedule instanceof String) {
            arr = new String[]{(String) schedule};
        } else if (schedule instanceof String[]) {
            arr = (String[]) schedule;
        } else if (schedule instanceof List) {
            arr = (String[]) ((List) schedule).toArray(new String[0]);
        } else if(schedule instanceof Movie.Showtimes){
            Movie.Showtimes sched = (Movie.Showtimes) schedule;
            if (sched.getShowtimes().toString().indexOf(",") != -1){
                // This relies on getShowtimes() being an ArrayList whenever its text contains a
                // comma.
                arr = (String[]) ((ArrayList) sched.getShowtimes()).toArray(new String[0]);
            }else if (sched.getShowtimes().toString().indexOf("[") != -1){
                arr = new String[] {sched.getShowtimes().toString().substring(1,sched.getShowtimes().toString().length()-1)};
            } else arr = new String[] {sched.getShowtimes().toString()};
        }else {
            arr = new String[0];
        }
        return arr;
    }

    @Override
    public void onClick(View v) {
        House cinema = (House) v.getTag();
        // Rows bound from a null entry carry no tag, so tapping them does nothing.
        if(cinema != null) {
            mCallback.onCinemaSelected(cinema.getHouseId(), cinema.getName());
        }
    }
}
