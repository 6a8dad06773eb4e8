// Stand-in for Firebase Storage (not served here): files kept in the app's cache dir, served as file:// URLs.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
  private static final FirebaseStorage INSTANCE = new FirebaseStorage();

  private FirebaseStorage() {}

  public static FirebaseStorage getInstance() {
    return INSTANCE;
  }

  public StorageReference getReference() {
    return new StorageReference(this, "");
  }

  Context context() {
    return FirebaseApp.getInstance().getApplicationContext();
  }

  File fileFor(String path) {
    return new File(new File(context().getCacheDir(), "firebase-storage"), path);
  }
}
