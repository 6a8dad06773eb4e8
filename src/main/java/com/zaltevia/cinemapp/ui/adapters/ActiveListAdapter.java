/*
 * Binds each Message from a Firebase query to one list row: the message text goes into the
 * textViewCinemaName view and the sender's user name into the textViewMovieName view. The
 * inherited FirebaseListAdapter supplies the rows and calls populateView for each one.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Message;
import com.firebase.client.Query;
import com.firebase.ui.FirebaseListAdapter;

class ActiveListAdapter extends FirebaseListAdapter<Message> {

    public ActiveListAdapter(Activity activity, Class<Message> modelClass, int modelLayout, Query ref) {
        super(activity, modelClass, modelLayout, ref);
        this.mActivity = activity;
    }

    @Override
    protected void populateView(View view, Message message) {
        TextView cinemaNameTextView = (TextView) view.findViewById(R.id.textViewCinemaName);
        TextView userTextView = (TextView) view.findViewById(R.id.textViewMovieName);

        cinemaNameTextView.setText(message.getMessage());
        userTextView.setText(message.getUserName());
    }
}
