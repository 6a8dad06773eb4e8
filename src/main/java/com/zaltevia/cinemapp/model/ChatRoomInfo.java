/*
 * Summarizes one chat room for a list: its id, the last message with its author and time, the
 * other participant, and when the room was last read. Identity rests on the id alone, and the read
 * time feeds the unread check.
 */
package com.zaltevia.cinemapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoomInfo {
    private String id;
    private String lastMessage;
    private String lastMessageAuthor;
    private String otherUserId;
    private long lastMessageTime;
    private long lastTimeRead;

    public ChatRoomInfo() {
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageAuthor() {
        return lastMessageAuthor;
    }

    public void setLastMessageAuthor(String lastMessageAuthor) {
        this.lastMessageAuthor = lastMessageAuthor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    private long getLastTimeRead() {
        return lastTimeRead;
    }

    public void setLastTimeRead(long lastTimeRead) {
        this.lastTimeRead = lastTimeRead;
    }

    /**
     * Two rooms are equal when their ids match, or both are null, whatever their messages. A set
     * or map keyed on rooms therefore keeps one entry per id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatRoomInfo that = (ChatRoomInfo) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * True only when the room has been read at least once and a message came later. Read at 100
     * with a message at 150 gives true; read at 0 gives false whatever the message time.
     */
    public boolean unreadMessagesExist() {
        return (getLastTimeRead() > 0) && (getLastMessageTime() > getLastTimeRead());
    }
}
