/*
 * An immutable ranking entry: the constructor sets all four fields once. Only uid and score can be
 * read back through getters.
 */
package com.zaltevia.cinemapp.model;

/**
 * One entry of usersPublicInfo in the game ranking.
 */
public class UserPublicProfile {

    private final String uid;
    private final String displayName;
    private final String email;
    private final int score;

    public UserPublicProfile(String uid, String displayName, String email, int score) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.score = score;
    }

    public String getUid() {
        return uid;
    }

    public int getScore() {
        return score;
    }
}
