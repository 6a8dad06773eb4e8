/*
 * Tracks attendance for one showtime: a count, the list of attendees and whether the current user
 * is among them. setUsersAttending loads the list and syncs the count. toggleAttending flips the
 * current user in or out, updating the count, the list and the flag together.
 */
package com.zaltevia.cinemapp.model;

import com.zaltevia.cinemapp.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckInShowtimeInfo {

    private final String showtime;
    private int attending;
    /**
     * Starts empty, so toggleAttending works before any list is loaded.
     */
    private ArrayList<UserCheckedIn> usersAttending = new ArrayList<>();
    private boolean currentUserAttending;

    public CheckInShowtimeInfo(String showtime) {
        this.showtime = showtime;
        this.attending = 0;
        this.currentUserAttending = false;
    }

    public String getShowtime() {
        return showtime;
    }

    public boolean isCurrentUserAttending() {
        return currentUserAttending;
    }

    public int getAttending() {
        return attending;
    }

    private void setAttending(int attending) {
        this.attending = attending;
    }

    public void setCurrentUserAttending(boolean currentUserAttending) {
        Utils.print("CHANGE ! : " + currentUserAttending);
        this.currentUserAttending = currentUserAttending;
    }

    public ArrayList<UserCheckedIn> getUsersAttending() {
        return usersAttending;
    }

    public void setUsersAttending(ArrayList<UserCheckedIn> userUIDs) {
        this.usersAttending = userUIDs;
        setAttending(userUIDs.size());
    }

    /**
     * Leaving first removes the passed user by uId equality, then sweeps out any other entries
     * carrying the current user's id. The count drops by exactly one either way.
     */
    public void toggleAttending(UserCheckedIn userCheckedIn) {
        if (currentUserAttending) {
            attending--;
            usersAttending.remove(userCheckedIn);
            findAndRemoveUser();
        } else {
            attending++;
            usersAttending.add(userCheckedIn);
        }
        currentUserAttending = !currentUserAttending;
    }

    private void findAndRemoveUser() {
        for (int i = 0; i < usersAttending.size(); i++) {
            UserCheckedIn user = usersAttending.get(i);

            if (user.getuId().equals(Utils.getUserUniqueId())) {
                // Stepping i back makes the loop check slot i again, since the next entry shifted
                // into it; otherwise that entry would be skipped.
                usersAttending.remove(i--);
            }
        }
    }
}
