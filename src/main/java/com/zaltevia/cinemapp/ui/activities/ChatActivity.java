/*
 * Hosts a ChatFragment for one conversation, built from KEY_CHAT_ID and KEY_OTHER_USER_ID in the
 * intent extras. The title comes from KEY_USER_NAME when given, otherwise from the other user's
 * display_name read once from Firebase. Two statics expose state without needing an instance:
 * active is true between onStart and onStop, and getCurrentChatId() returns the last chat ID
 * opened here.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.fragments.ChatFragment;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class ChatActivity extends BaseActivity {

    private final static String CHAT_FRAGMENT_TAG = ChatActivity.class.getSimpleName();
    /**
     * Static, so it reflects whichever ChatActivity instance last started or stopped.
     */
    public static boolean active = false;

    /**
     * Set in onCreate only when extras exist, and kept after the screen stops.
     */
    private static String curruntChatId;
    private DatabaseReference firebaseRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            String chatId = b.getString("KEY_CHAT_ID");
            String otherUserId = b.getString("KEY_OTHER_USER_ID");

            setTitleWithName(b, otherUserId);

            ChatFragment chatFragment = ChatFragment.newInstance(chatId, otherUserId);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, chatFragment, CHAT_FRAGMENT_TAG)
                    .commit();
            curruntChatId = chatId;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Prefers the name passed in the extras; with neither a name nor an ID the default title
     * stays, and empty strings count as missing.
     */
    private void setTitleWithName(Bundle b, String otherUserId) {
        String userName = b.getString("KEY_USER_NAME");
        if (userName != null && !userName.equals("")) {
            setTitle(userName);
        } else if (otherUserId != null && !otherUserId.equals("")) {
            loadUserNameFromDb(otherUserId);
        }
    }

    private void loadUserNameFromDb(String otherUserId) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // Reads users/<otherUserId>/display_name once; on data the title is set if the value is
        // non-empty, and on cancel the error is only logged.
        firebaseRef = database.getReference().child("users").child(otherUserId).child("display_name");
        firebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // toString() covers non-string values stored at that path; a missing node gives
                // null and leaves the title unchanged.
                Object value = snapshot.getValue();
                String userName = value != null ? value.toString() : null;
                if (userName != null && !userName.equals("")) {
                    ChatActivity.this.setTitle(userName);
                }
                firebaseRef.removeEventListener(this);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.print(getClass().getSimpleName() + " - " + databaseError);
                firebaseRef.removeEventListener(this);
            }
        });
    }

    /**
     * Back and the up arrow both go through handleBackButton, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        handleBackButton();
    }

    private void handleBackButton() {
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackButton();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Never returns null; an empty string means no chat has been opened yet.
     */
    public static String getCurrentChatId() {
        return curruntChatId != null ? curruntChatId : "";
    }
}
