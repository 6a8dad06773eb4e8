/*
 * Serializable listener that receives the Intent built for a selected chat room.
 */
package com.zaltevia.cinemapp.ui.interfaces;

import android.content.Intent;

import java.io.Serializable;

public interface ChatIntentCallback extends Serializable {
    void onChatRoomSelected(Intent chatIntent);
}
