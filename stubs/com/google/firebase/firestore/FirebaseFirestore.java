// Stand-in for Cloud Firestore (not served here): only the type and getInstance(); the app calls nothing on it.
package com.google.firebase.firestore;

public class FirebaseFirestore {
  private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

  private FirebaseFirestore() {}

  public static FirebaseFirestore getInstance() {
    return INSTANCE;
  }
}
