/*
 * Lists chat rooms in a RecyclerView, kept sorted by MessagesComparator. Rows arrive all at once
 * through setData, or one at a time through addUser, which updates a room already present instead
 * of adding a duplicate. Both paths re-sort and rebind every row. Tapping a row reads its
 * ChatRoomInfo from the view tag and passes a ChatActivity intent, carrying the chat id and the
 * other participant's id, to the ChatIntentCallback.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.ChatRoomInfo;
import com.zaltevia.cinemapp.ui.activities.ChatActivity;
import com.zaltevia.cinemapp.ui.interfaces.ChatIntentCallback;
import com.zaltevia.cinemapp.ui.views.ChatListViewHolder;
import com.zaltevia.cinemapp.utils.MessagesComparator;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListViewHolder>
        implements View.OnClickListener {

    private List<ChatRoomInfo> chatRooms = new ArrayList<>();
    private final ChatIntentCallback mCallback;

    public ChatListAdapter(ChatIntentCallback chatIntentCallback) {
        this.mCallback = chatIntentCallback;
    }

    @Override
    public ChatListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_room_info, parent, false);
        ChatListViewHolder chatListViewHolder = new ChatListViewHolder(view, this);
        view.setTag(chatListViewHolder);

        return chatListViewHolder;
    }

    @Override
    public void onBindViewHolder(ChatListViewHolder holder, int position) {
        ChatRoomInfo chatRoomInfo = chatRooms.get(position);
        holder.setTag(chatRoomInfo);
        holder.setLastMessage(chatRoomInfo.getLastMessage());
        holder.setLastMessageTime(Utils.getChatFormattedTime(chatRoomInfo.getLastMessageTime()));
        holder.setImageProfile(chatRoomInfo.getOtherUserId());
        holder.highlightNewMessages(chatRoomInfo.unreadMessagesExist());
    }

    @Override
    public int getItemCount() {
        return chatRooms.size();
    }

    public void addUser(ChatRoomInfo chatRoomInfo) {
        // contains and indexOf match through ChatRoomInfo.equals, so an equal room replaces the
        // old entry in place, and the sort below then moves it to its ordered slot.
        if (!chatRooms.contains(chatRoomInfo)) {
            chatRooms.add(chatRoomInfo);
        } else {
            int index = chatRooms.indexOf(chatRoomInfo);
            chatRooms.set(index, chatRoomInfo);
        }
        Collections.sort(chatRooms, new MessagesComparator());
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ChatRoomInfo chatRoomInfo = (ChatRoomInfo) v.getTag();
        Intent intent = new Intent(CinemApp.getInstance(), ChatActivity.class);
        intent.putExtra("KEY_CHAT_ID", chatRoomInfo.getId());
        // The other user's id comes from splitting the chat id, not from
        // chatRoomInfo.getOtherUserId, which the bind uses for the profile image.
        intent.putExtra("KEY_OTHER_USER_ID", getOtherUserId(chatRoomInfo.getId()));
        this.mCallback.onChatRoomSelected(intent);
    }

    // chat ids are "<userId>|<userId>"; returns the id that is not the current user's
    private String getOtherUserId(String chatId) {
        List<String> ids = new ArrayList<>();
        // For "u1|u2" with current user "u1" the result is "u2"; if neither half matches the
        // current user, the first half is returned. With no separator, indexOf gives -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        int sep = chatId.indexOf("|");
        ids.add(chatId.substring(0, sep));
        ids.add(chatId.substring(sep + 1, chatId.length()));

        String myUserId = Utils.getUserUniqueId();
        String otherUserId = ids.get(0).equals(myUserId) ? ids.get(1) : ids.get(0);

        return otherUserId;
    }

    public void setData(ArrayList<ChatRoomInfo> chatRoomInfos) {
        // The caller's list is sorted in place and kept as the adapter's own, so later addUser and
        // clear calls change that same list object.
        Collections.sort(chatRoomInfos, new MessagesComparator());
        this.chatRooms = chatRoomInfos;
        this.notifyDataSetChanged();
    }

    public void clear() {
        // No change notification is sent here; the next setData or addUser call triggers the
        // rebind.
        chatRooms.clear();
    }
}
