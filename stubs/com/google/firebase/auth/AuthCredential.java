// Stand-in for Firebase Auth (not served here): a provider credential (nobody here can verify one).
package com.google.firebase.auth;

public class AuthCredential {
  private final String provider;

  AuthCredential(String provider) {
    this.provider = provider;
  }

  public String getProvider() {
    return provider;
  }
}
