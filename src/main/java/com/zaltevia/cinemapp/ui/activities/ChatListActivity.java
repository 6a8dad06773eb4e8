/*
 * Hosts ChatListFragment in the shared fragment layout under a toolbar whose Up arrow closes this
 * screen.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.fragments.ChatListFragment;

import java.util.Objects;

/**
 * The user's chats (ChatListFragment); a chat opens in ChatActivity.
 */
public class ChatListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.chats);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the existing fragment, and replacing it would lose that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ChatListFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity rather than opening a parent screen, so the user returns to
            // whichever screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
