/*
 * Provides an empty fragment whose newInstance factory only calls the public no-argument
 * constructor.
 */
package com.zaltevia.cinemapp.ui.fragments;

import androidx.fragment.app.Fragment;

public class MovieCommentsListFragment extends Fragment {

    public static Fragment newInstance() {
        return new MovieCommentsListFragment();
    }

    public MovieCommentsListFragment() {
        // Required empty public constructor
    }
};
