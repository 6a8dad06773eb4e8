// Stand-in for the legacy Firebase 2.x client (not served here): the value listener, called on the main looper.
package com.firebase.client;

public interface ValueEventListener {
  void onDataChange(DataSnapshot snapshot);

  void onCancelled(FirebaseError error);
}
