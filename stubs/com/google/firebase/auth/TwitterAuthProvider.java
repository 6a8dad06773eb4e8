// Stand-in for Firebase Auth (not served here): Twitter credentials, which sign-in here refuses.
package com.google.firebase.auth;

public class TwitterAuthProvider {
  public static final String PROVIDER_ID = "twitter.com";

  private TwitterAuthProvider() {}

  public static AuthCredential getCredential(String token, String secret) {
    return new AuthCredential(PROVIDER_ID);
  }
}
