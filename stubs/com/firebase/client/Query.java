// Stand-in for the legacy Firebase 2.x client (not served here): a location of the in-memory tree shared with the new client.
package com.firebase.client;

import com.google.firebase.database.DatabaseError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Query {
  private static final Map<ValueEventListener, com.google.firebase.database.ValueEventListener> bridges =
      new ConcurrentHashMap<>();

  final com.google.firebase.database.Query query;

  Query(com.google.firebase.database.Query query) {
    this.query = query;
  }

  public ValueEventListener addValueEventListener(ValueEventListener listener) {
    query.addValueEventListener(bridge(listener));
    return listener;
  }

  public void addListenerForSingleValueEvent(ValueEventListener listener) {
    query.addListenerForSingleValueEvent(bridge(listener));
  }

  public void removeEventListener(ValueEventListener listener) {
    com.google.firebase.database.ValueEventListener bridge = bridges.remove(listener);
    if (bridge != null) query.removeEventListener(bridge);
  }

  private static com.google.firebase.database.ValueEventListener bridge(ValueEventListener listener) {
    return bridges.computeIfAbsent(listener, l -> new com.google.firebase.database.ValueEventListener() {
      @Override
      public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
        l.onDataChange(new DataSnapshot(snapshot));
      }

      @Override
      public void onCancelled(DatabaseError error) {
        l.onCancelled(new FirebaseError(error.getCode(), error.getMessage(), error.getDetails()));
      }
    });
  }
}
