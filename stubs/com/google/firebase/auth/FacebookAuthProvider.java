// Stand-in for Firebase Auth (not served here): Facebook credentials, which sign-in here refuses.
package com.google.firebase.auth;

public class FacebookAuthProvider {
  public static final String PROVIDER_ID = "facebook.com";

  private FacebookAuthProvider() {}

  public static AuthCredential getCredential(String accessToken) {
    return new AuthCredential(PROVIDER_ID);
  }
}
