/*
 * Immutable event pairing an attending flag with the list position of the item it concerns.
 */
package com.zaltevia.cinemapp.model.events;

public class UpdateUsersAttendingEvent {

    public final boolean attending;
    public final int itemPosition;

    public UpdateUsersAttendingEvent(boolean attending, int itemPosition) {
        this.attending = attending;
        this.itemPosition = itemPosition;
    }
}
