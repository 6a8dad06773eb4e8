/*
 * Gives a read-only view of another user: name, profile image, user id and whether the two are
 * friends, with a no-arg constructor and no setters.
 */
package com.zaltevia.cinemapp.model;

class Friend {

    private String name;
    private String profileImage;
    private String userId;
    private boolean friends;

    public Friend() {
    }

    public String getName() {
        return name;
    }

    public boolean isFriends() {
        return friends;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getUserId() {
        return userId;
    }
}
