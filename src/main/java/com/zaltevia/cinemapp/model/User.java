/*
 * Holds a user profile read through Jackson with unknown keys ignored. It covers identity,
 * provider, score, display name, image, coordinates, search radius, country, privacy setting,
 * blocked users and notification tokens. Most fields are public and also have accessors, and
 * equality uses uid alone.
 */
package com.zaltevia.cinemapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    /**
     * These are the allowed privacy values, but setPrivacy accepts any string and does not check
     * it against them.
     */
    public static final String PRIVACY_TYPE_FRIENDS = "friends";
    public static final String PRIVACY_TYPE_PRIVATE = "private";
    public static final String PRIVACY_TYPE_PUBLIC = "public";

    public String provider;
    public int score;
    public String uid;
    /**
     * This is a Boolean object rather than a primitive, so it stays null until set, and unboxing
     * it while null throws.
     */
    public Boolean changeCountry;
    public String notificationTokens;

    public String getnotificationTokens() {
        return notificationTokens;
    }

    public void setnotificationTokens(String notificationTokens) {
        this.notificationTokens = notificationTokens;
    }

    public String emailAddress;

    /**
     * Two users are equal when their uids match, or both are null, regardless of any other field;
     * hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        return !(uid != null ? !uid.equals(user.uid) : user.uid != null);

    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    // The URL of the picture of the user
    public String profileImage;
    public String display_name;
    public float location_lat;
    public float location_lon;
    public int radius;
    public Map<String, Object> blockedUsers;
    public String country;

    /**
     * Jackson builds users through this constructor, so a radius absent from the data keeps this
     * value, while score and the coordinates default to 0.
     */
    public User() {
        // No screen stores a search radius: a profile starts at CinemaListFragment's first one.
        radius = 5;
    }

    public void setCountry(String c) {
        this.country = c;
    }
    public void setFlagChangeCountry(Boolean c) {
        this.changeCountry = c;
    }
    public Boolean getChangeCountry() {
        return this.changeCountry;
    }
    public String getCountry() {
        return this.country;
    }

    public void setRadius(int r) {
        this.radius = r;
    }
    public int getRadius() {
        return this.radius;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String gdpr;

    public void setGdpr(String gdpr) {
        this.gdpr = gdpr;
    }

    public String getGdpr() {
        return gdpr;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public float getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(float location_lat) {
        this.location_lat = location_lat;
    }

    public float getLocation_lon() {
        return location_lon;
    }

    public void setLocation_lon(float location_lon) {
        this.location_lon = location_lon;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Returns profileImage. The getter's name differs from the field's, so a mapper that uses both
     * public fields and getters sees this one value as two properties, profileImage and
     * profileImageUrl.
     */
    public String getProfileImageUrl() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Returns the stored map itself, which is null until set, so edits to it change this user.
     */
    public Map<String, Object> getBlockedUsers() {
        return blockedUsers;
    }

    public void setBlockedUsers(Map<String, Object> blockedUsers) {
        this.blockedUsers = blockedUsers;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * A non-static inner class with no members, so creating one needs an enclosing User instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CheckIns {

        public CheckIns() {
        }
    }

    public String privacy;

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPrivacy() {
        return privacy;
    }

    /**
     * Annotation with source retention and no members, dropped at compile time; nothing in this
     * class applies it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PrivacyType {
    }
}
