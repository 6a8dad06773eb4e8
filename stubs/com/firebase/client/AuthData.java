// Stand-in for the legacy Firebase 2.x client (not served here): the result of a password sign-in.
package com.firebase.client;

public class AuthData {
  private final String uid;
  private final String provider;

  AuthData(String uid, String provider) {
    this.uid = uid;
    this.provider = provider;
  }

  public String getUid() {
    return uid;
  }

  public String getProvider() {
    return provider;
  }

  @Override
  public String toString() {
    return "AuthData{uid='" + uid + "', provider='" + provider + "'}";
  }
}
