// Stand-in for the legacy Firebase 2.x client (not served here): a snapshot of the shared in-memory tree.
package com.firebase.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a com.google.firebase.database snapshot through the older client's API, wrapping each
 * child it returns in a new adapter.
 */
public class DataSnapshot {
  private final com.google.firebase.database.DataSnapshot snapshot;

  DataSnapshot(com.google.firebase.database.DataSnapshot snapshot) {
    this.snapshot = snapshot;
  }

  public boolean exists() {
    return snapshot.exists();
  }

  public DataSnapshot child(String path) {
    return new DataSnapshot(snapshot.child(path));
  }

  public String getKey() {
    return snapshot.getKey();
  }

  public Object getValue() {
    return snapshot.getValue();
  }

  public <T> T getValue(Class<T> valueType) {
    return snapshot.getValue(valueType);
  }

  public Iterable<DataSnapshot> getChildren() {
    List<DataSnapshot> children = new ArrayList<>();
    for (com.google.firebase.database.DataSnapshot child : snapshot.getChildren()) {
      children.add(new DataSnapshot(child));
    }
    return children;
  }

  @Override
  public String toString() {
    return snapshot.toString();
  }
}
