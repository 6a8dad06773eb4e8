package com.zaltevia.cinemapp.utils;

import com.zaltevia.cinemapp.model.ChatRoomInfo;

import java.util.Comparator;

public class MessagesComparator implements Comparator<ChatRoomInfo> {

  // Most recent message time first
  @Override
  public int compare(ChatRoomInfo lhs, ChatRoomInfo rhs) {
    // Negates the comparison so larger (newer) times come first. Times are cast to int before they
    // are compared.
    return Integer.valueOf(0).compareTo(Integer.valueOf((int)lhs.getLastMessageTime())
        .compareTo(Integer.valueOf((int)rhs.getLastMessageTime())));
  }

}
