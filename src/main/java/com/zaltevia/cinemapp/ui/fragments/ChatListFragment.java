/*
 * Shows the current user's chat rooms. On each resume it clears the adapter and reads the user's
 * node under "chatUsers" once. Each child becomes a ChatRoomInfo holding its last message, its two
 * times and the other participant's id. The rows go to a ChatListAdapter, which hands a chosen
 * room back through onChatRoomSelected as an Intent that this fragment starts. The progress bar is
 * hidden when the read ends or is cancelled. The empty-state text shows when no rooms come back or
 * the read fails.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.ChatRoomInfo;
import com.zaltevia.cinemapp.ui.adapters.ChatListAdapter;
import com.zaltevia.cinemapp.ui.interfaces.ChatIntentCallback;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends Fragment implements ChatIntentCallback {

    private ChatListAdapter chatListAdapter;

    private DatabaseReference firebaseRef;

    private ChildEventListener childListener;
    private ValueEventListener firstmessageListener;

    private TextView noMessagesText;

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);

        setUpRecyclerView(view);

        noMessagesText = view.findViewById(R.id.textViewNoMessages);

        progressBar = view.findViewById(R.id.progressBar);

        setUpFirebaseReference();

        return view;

    }

    private void setUpFirebaseReference() {
        firebaseRef = FirebaseDatabase.getInstance().getReference();
    }

    private void setUpRecyclerView(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.headedRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment passes itself as the ChatIntentCallback, so a tapped row comes back to
        // onChatRoomSelected.
        chatListAdapter = new ChatListAdapter(this);
        recyclerView.setAdapter(chatListAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the whole list, so the old rows are dropped before the new read
        // starts.
        chatListAdapter.clear();
        loadMessageList();
    }

    private void loadMessageList() {

        // Reads chatUsers/<current user id> once. Each child key is a chat room id, and its
        // children hold lastMessageDate, lastTimeRead and lastMessage.
        firebaseRef.child("chatUsers").child(Utils.getUserUniqueId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                firebaseRef.removeEventListener(this);

                // remove any existing listeners on chat list before adding this new one
                if (childListener != null) {
                    firebaseRef.removeEventListener(childListener);
                }

                ArrayList<ChatRoomInfo> arrayChatRoomsInfo = new ArrayList<>();

                // Rooms are added in the order the snapshot returns its children, and nothing here
                // sorts them.
                for (DataSnapshot chatRoomSnapshot: snapshot.getChildren()) {

                    ChatRoomInfo chatRoomInfo = new ChatRoomInfo();

                    String chatRoomId = chatRoomSnapshot.getKey();
                    chatRoomInfo.setId(chatRoomId);

                    // A room with no lastMessageDate gets 0, so it is still listed with the lowest
                    // possible time.
                    if (chatRoomSnapshot.child("lastMessageDate").getValue() == null) {
                        long currentDate = 0;
                        chatRoomInfo.setLastMessageTime(currentDate);
                    } else {
                        long date = chatRoomSnapshot.child("lastMessageDate").getValue(Long.class);
                        chatRoomInfo.setLastMessageTime(date);
                        // The stored number is printed with no fraction digits and parsed back,
                        // and the result replaces the value set just above. For example, a stored
                        // 1234 is formatted to "1234" and parsed to 1234.
                        DecimalFormat df = new DecimalFormat("#0");
                        String stringTime = df.format(chatRoomSnapshot.child("lastMessageDate").getValue());
                        chatRoomInfo.setLastMessageTime(Long.parseLong(stringTime));
                    }

                    // A missing lastTimeRead also defaults to 0, like the message date above.
                    if (chatRoomSnapshot.child("lastTimeRead").getValue() == null) {
                        long currentDate = 0;
                        chatRoomInfo.setLastTimeRead(currentDate);
                    } else {
                        long date = chatRoomSnapshot.child("lastTimeRead").getValue(Long.class);
                        chatRoomInfo.setLastTimeRead(date);
                        chatRoomInfo.setLastTimeRead((Long) chatRoomSnapshot.child("lastTimeRead").getValue());
                    }

                    chatRoomInfo.setLastMessage(chatRoomSnapshot.child("lastMessage").getValue(String.class));
                    // The other participant is derived from the room id itself, not read from the
                    // database.
                    chatRoomInfo.setOtherUserId(getOtherUserId(chatRoomId));
                    arrayChatRoomsInfo.add(chatRoomInfo);

                }

                // The bar is hidden once the read ends, whether or not any rooms were found.
                progressBar.setVisibility(View.GONE);

                if (arrayChatRoomsInfo.size() > 0) {
                    noMessagesText.setVisibility(View.GONE);
                    chatListAdapter.setData(arrayChatRoomsInfo);
                } else {
                    noMessagesText.setVisibility(View.VISIBLE);
                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                noMessagesText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Room ids are two user ids joined by "|", and this returns the half that is not the current
     * user. For example, "u1|u2" with current user u2 gives "u1", and with current user u1 gives
     * "u2". The id must contain "|", because otherwise indexOf gives -1 and substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    private String getOtherUserId(String chatRoomId) {
        List<String> uidList = new ArrayList<>();
        int index = chatRoomId.indexOf("|");
        uidList.add(chatRoomId.substring(0, index));
        uidList.add(chatRoomId.substring(index + 1, chatRoomId.length()));

        String currentUserId = Utils.getUserUniqueId();
        String otherUserId;

        // If neither half matches the current user, the first half is returned.
        if(uidList.get(0).equals(currentUserId)){
            otherUserId = uidList.get(1);
        }
        else {
            otherUserId = uidList.get(0);
        }

        return otherUserId;
    }

    @Override
    public void onChatRoomSelected(Intent intent) {
        startActivity(intent);
    }

}
