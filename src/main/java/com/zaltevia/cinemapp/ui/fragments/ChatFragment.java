/*
 * Two factories set the room: one takes a chat id and the other user's id, the other a movie id
 * and a mode. Between onStart and onStop, a child listener on chats/<room> streams each message
 * into the adapter and scrolls to the newest. For private chats it also stamps lastTimeRead.
 * sendMessage pushes a Message built from CinemApp's current user; after that, a comments room
 * posts an UpdateCommentSubscriptionEvent, while a private chat updates both users' chatUsers
 * entries.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Message;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.events.UpdateCommentSubscriptionEvent;
import com.zaltevia.cinemapp.ui.adapters.ChatAdapter;
import com.zaltevia.cinemapp.ui.interfaces.ProfileIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import org.greenrobot.eventbus.EventBus;

/**
 * The messages of one room, oldest first, and a field to write to it. A private chat's room is
 * its chat id ("<uidA>|<uidB>"); in mode 100 the room is a movie's comments, keyed by the movie id.
 * Messages are kept under chats/<room>. For a private chat, chatUsers/<uid>/<chatId> holds the
 * times and text the chat list reads (lastMessageDate and lastMessage for both users, lastTimeRead
 * for the reader).
 */
public class ChatFragment extends Fragment implements ProfileIntentAdapterCallback {

    /**
     * Any other mode, including the 0 a private chat gets by default, is treated as a private
     * chat.
     */
    public static final int MODE_COMMENTS = 100;
    private static final String KEY_CHAT_ID = "KEY_CHAT_ID";
    private static final String KEY_OTHER_USER_ID = "KEY_OTHER_USER_ID";
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_MOVIE_TITLE = "KEY_MOVIE_TITLE";

    /**
     * Chat id for private chats, movie id for comments; both factories store it under KEY_CHAT_ID.
     */
    private String roomId;
    /**
     * Null in comments mode, where sendMessage never reads it.
     */
    private String otherUserId;
    private int mode;
    private ChatAdapter adapter;
    private RecyclerView recyclerView;
    private EditText editTextMessage;
    private TextView textNoMessages;
    /**
     * Set in onStart and detached in onStop, so updates reach the adapter only while the fragment
     * is started.
     */
    private DatabaseReference messagesRef;
    private ChildEventListener messagesListener;

    public static ChatFragment newInstance(String chatId, String otherUserId) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CHAT_ID, chatId);
        args.putString(KEY_OTHER_USER_ID, otherUserId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The mode passed here decides whether a send updates chatUsers or posts the comment event.
     */
    public static ChatFragment newInstance(String movieId, int mode, String movieTitle) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CHAT_ID, movieId);
        args.putInt(KEY_MODE, mode);
        args.putString(KEY_MOVIE_TITLE, movieTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString(KEY_CHAT_ID);
            otherUserId = getArguments().getString(KEY_OTHER_USER_ID);
            // The chat factory sets no mode, so private chats read the default 0.
            mode = getArguments().getInt(KEY_MODE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        textNoMessages = view.findViewById(R.id.textViewNoMessages);
        editTextMessage = view.findViewById(R.id.editTextMessage);
        recyclerView = view.findViewById(R.id.recyclerViewMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short conversation at the bottom, next to the input field.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(this);
        recyclerView.setAdapter(adapter);

        // A message written for the user by the screen that opened the chat
        String preSetMessage = requireActivity().getIntent().getStringExtra("KEY_PRE_SET_MSG");
        // Applied only on first creation; after recreation the EditText restores what the user had
        // typed instead.
        if (preSetMessage != null && savedInstanceState == null) {
            editTextMessage.setText(preSetMessage);
        }

        Button sendButton = view.findViewById(R.id.buttonSendMessage);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(editTextMessage.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resolved on each start from roomId, which onCreate has already read from the arguments.
        messagesRef = FirebaseDatabase.getInstance().getReference().child("chats").child(roomId);
        messagesListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                adapter.addMessage(snapshot.getValue(Message.class));
                textNoMessages.setVisibility(View.GONE);
                // Keeps the newest message in view as each one arrives, including during the
                // initial replay.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                // Runs for each delivered message, so opening a private chat stamps it once per
                // existing message and again for each new one.
                updateLastTimeRead();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.print(getClass().getSimpleName() + " - " + databaseError.getMessage());
            }
        };
        // Every message is delivered again to the new listener, so the list starts empty.
        adapter.clearMessages();
        textNoMessages.setVisibility(View.VISIBLE);
        messagesRef.addChildEventListener(messagesListener);
    }

    @Override
    public void onStop() {
        // Detaching here matches the attach in onStart, so no updates arrive while stopped and a
        // restart does not leave two listeners.
        messagesRef.removeEventListener(messagesListener);
        super.onStop();
    }

    private void sendMessage(String text) {
        User user = CinemApp.getInstance().getUser_2();
        // Blank text, or no user loaded in CinemApp, sends nothing and leaves the field as it is.
        if (text.isEmpty() || user == null) return;

        long now = System.currentTimeMillis();
        // The sender id comes from Utils.getUserUniqueId(), while name, provider and picture come
        // from the loaded user; now is the device clock in milliseconds.
        Message message = new Message(Utils.getUserUniqueId(), user.getDisplay_name(), text, now,
                user.getProvider(), user.getProfileImageUrl());
        // push() creates a time-ordered unique key, so messages replay oldest first.
        messagesRef.push().setValue(message);
        editTextMessage.setText("");

        if (mode == MODE_COMMENTS) {
            // Who comments on a movie hears of the comments that follow
            EventBus.getDefault().post(new UpdateCommentSubscriptionEvent(true));
        } else {
            DatabaseReference chatUsers = FirebaseDatabase.getInstance().getReference().child("chatUsers");
            // Both users' entries get the same time and text, so each side's chat list shows the
            // latest message; lastTimeRead is not touched here.
            chatUsers.child(Utils.getUserUniqueId()).child(roomId).child("lastMessageDate").setValue(now);
            chatUsers.child(otherUserId).child(roomId).child("lastMessageDate").setValue(now);
            chatUsers.child(Utils.getUserUniqueId()).child(roomId).child("lastMessage").setValue(text);
            chatUsers.child(otherUserId).child(roomId).child("lastMessage").setValue(text);
        }
    }

    /**
     * The reader has seen the chat's messages up to now (private chats only).
     */
    private void updateLastTimeRead() {
        if (mode != MODE_COMMENTS) {
            // ServerValue.TIMESTAMP is filled in by the database server, not taken from the device
            // clock used for lastMessageDate.
            FirebaseDatabase.getInstance().getReference().child("chatUsers").child(Utils.getUserUniqueId())
                    .child(roomId).child("lastTimeRead").setValue(ServerValue.TIMESTAMP);
        }
    }

    @Override
    public void onStartActivityCallback(Intent intent) {
        // Row taps in the adapter arrive here with a ready intent, which is started from this
        // fragment.
        startActivity(intent);
    }
}
