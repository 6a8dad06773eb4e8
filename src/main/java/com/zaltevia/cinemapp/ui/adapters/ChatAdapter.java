/*
 * Shows chat messages in a RecyclerView from a list the adapter owns, which callers grow with
 * addMessage and empty with clearMessages. The adapter is also the click listener handed to every
 * MessageViewHolder. A click reads the Message from the clicked view's tag, builds a
 * ProfileActivity intent, and the ProfileIntentAdapterCallback starts it.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Message;
import com.zaltevia.cinemapp.ui.activities.ProfileActivity;
import com.zaltevia.cinemapp.ui.interfaces.ProfileIntentAdapterCallback;
import com.zaltevia.cinemapp.ui.views.MessageViewHolder;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<MessageViewHolder>
        implements View.OnClickListener {

    private final List<Message> mMessages = new ArrayList<>();
    private final ProfileIntentAdapterCallback chatAdapterCallback;

    public ChatAdapter(ProfileIntentAdapterCallback callback) {
        this.chatAdapterCallback = callback;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        MessageViewHolder messageViewHolder = MessageViewHolder.newInstance(view, this);
        view.setTag(messageViewHolder);

        return messageViewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = mMessages.get(position);
        // Hands the message to the holder; onClick expects the clicked view's tag to be this
        // Message and casts it back.
        holder.setClickListenerTag(message);
        holder.setProfileImage(message.getUserId(), message.getProvider(), message.getProfileImageUrl());
        holder.setUserName(message.getUserName());
        holder.setMessageText(message.getMessage());
        holder.setMessageTime(message.getTimeInMillis());
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only at the same
        // position and calls onCreateViewHolder for each new position.
        return position;
    }

    @Override
    public void onClick(View v) {
        Message taggedMessage = (Message) v.getTag();
        Intent intent = new Intent(CinemApp.getInstance(), ProfileActivity.class);
        // Mode 100 is sent when the tapped message came from the current user, and 200 for anyone
        // else.
        if (taggedMessage.getUserId().equals(Utils.getUserUniqueId())) {
            intent.putExtra("PROFILE_MODE", 100);
        } else {
            intent.putExtra("PROFILE_MODE", 200);
        }

        intent.putExtra("KEY_USER_ID", taggedMessage.getUserId());
        intent.putExtra("KEY_USER_NAME", taggedMessage.getUserName());

        chatAdapterCallback.onStartActivityCallback(intent);
    }

    public void addMessage(Message message) {
        mMessages.add(message);
        // Every add triggers a full rebind of all rows rather than an insert notification.
        this.notifyDataSetChanged();
    }

    public void clearMessages() {
        mMessages.clear();
        this.notifyDataSetChanged();
    }
}
