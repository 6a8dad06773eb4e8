package com.zaltevia.cinemapp.utils;

import com.zaltevia.cinemapp.model.ChatRoomInfo;

import java.util.Comparator;

public class MessagesComparator implements Comparator<ChatRoomInfo> {

  // Most recent message time first
  @Override
  public int compare(ChatRoomInfo lhs, ChatRoomInfo rhs) {
    // Larger (newer) times come first.
    return Long.compare(rhs.getLastMessageTime(), lhs.getLastMessageTime());
  }

}
