/*
 * Describes one user's check-in entry for a showtime: an attendance flag, display name, image and
 * id. Equality and hash use uId alone, which is how attendee lists find a user.
 */
package com.zaltevia.cinemapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCheckedIn implements Serializable{

    private boolean attending;
    private String profileImage;
    private String displayName;
    private String uId;

    public UserCheckedIn() {
    }

    public UserCheckedIn(boolean attending, String profileImage, String displayName, String uId) {
        this.attending = attending;
        this.profileImage = profileImage;
        this.displayName = displayName;
        this.uId = uId;
    }

    /**
     * Only attending can change after construction; the other three fields are fixed.
     */
    public void setAttending(boolean attending) {
        this.attending = attending;
    }

    public boolean getAttending() {
        return attending;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getuId() {
        return uId;
    }

    /**
     * Entries with equal uIds, or both null, are equal even if attending or display name differ,
     * so List.remove(entry) drops the first entry with that id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserCheckedIn that = (UserCheckedIn) o;

        return !(uId != null ? !uId.equals(that.uId) : that.uId != null);

    }

    @Override
    public int hashCode() {
        return uId != null ? uId.hashCode() : 0;
    }
}
