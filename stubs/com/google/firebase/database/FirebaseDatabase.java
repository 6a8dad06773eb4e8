// Stand-in for Firebase Realtime Database (not served here): the entry point to the process-wide in-memory tree.
package com.google.firebase.database;

public class FirebaseDatabase {
  private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

  private FirebaseDatabase() {}

  public static FirebaseDatabase getInstance() {
    return INSTANCE;
  }

  public DatabaseReference getReference() {
    return new DatabaseReference(InMemoryTree.EMPTY_PATH);
  }

  public DatabaseReference getReference(String path) {
    return new DatabaseReference(InMemoryTree.parsePath(path));
  }
}
