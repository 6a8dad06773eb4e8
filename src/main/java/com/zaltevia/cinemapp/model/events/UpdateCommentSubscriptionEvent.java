/*
 * Immutable event carrying a single boolean status for a comment subscription, read via
 * isStatus().
 */
package com.zaltevia.cinemapp.model.events;

public class UpdateCommentSubscriptionEvent {

    private final boolean status;

    public UpdateCommentSubscriptionEvent(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return this.status;
    }
}
