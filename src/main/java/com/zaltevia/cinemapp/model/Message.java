/*
 * Carries one chat message: the sender's id, name and image, the text, a provider and the send
 * time in milliseconds. It is read through Jackson with unknown keys ignored.
 */
package com.zaltevia.cinemapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {
    private String userId;
    private String userName;
    private String message;
    private String provider;
    private long timeInMillis;
    private String profileImageUrl;

    public Message() {
    }

    public Message(String userId, String userName, String message, long timeInMillis, String provider, String profileImageUrl) {
        this.userId = userId;
        this.userName = userName;
        this.message = message;
        this.timeInMillis = timeInMillis;
        this.provider = provider;
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null becomes "", so callers can compare the provider without a null check.
     */
    public String getProvider() {
        return provider != null ? provider : "";
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    /**
     * Only null is replaced by the fixed default image; an empty string is returned as is.
     */
    public String getProfileImageUrl() {
        return profileImageUrl != null ? profileImageUrl :  "https://scontent.xx.fbcdn.net/v/t1.0-1/s100x100/1379841_10150004552801901_469209496895221757_n.jpg?oh=23890f8cba091c22354b55d427b2f219&oe=57B0D897";
    }
}
