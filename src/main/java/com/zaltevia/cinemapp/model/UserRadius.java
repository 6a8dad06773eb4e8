/*
 * Wraps one radius int; the only constructor always replaces the initial 5 with its argument.
 */
package com.zaltevia.cinemapp.model;

import java.io.Serializable;

public class UserRadius implements Serializable {

    private int radius = 5;

    public UserRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
