// Stand-in for FirebaseUI Auth (not served here): the user a sign-in screen result describes.
package com.firebase.ui.auth.data.model;

import android.net.Uri;

import java.io.Serializable;

public class User implements Serializable {
  private final String providerId;
  private final String email;
  private final String name;
  private final String photoUri;

  public User(String providerId, String email, String name, Uri photoUri) {
    this.providerId = providerId;
    this.email = email;
    this.name = name;
    // Kept as a string because Uri is not Serializable; getPhotoUri parses a new Uri on each call.
    this.photoUri = photoUri == null ? null : photoUri.toString();
  }

  public String getProviderId() {
    return providerId;
  }

  public String getEmail() {
    return email;
  }

  public String getName() {
    return name;
  }

  public Uri getPhotoUri() {
    return photoUri == null ? null : Uri.parse(photoUri);
  }

  @Override
  public String toString() {
    return "User{providerId='" + providerId + "', email='" + email + "', name='" + name + "', photoUri=" + photoUri + "}";
  }
}
