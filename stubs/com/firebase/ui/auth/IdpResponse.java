// Stand-in for FirebaseUI Auth (not served here): the response a sign-in screen returns in its result Intent.
package com.firebase.ui.auth;

import android.content.Intent;

import com.firebase.ui.auth.data.model.User;
import com.google.firebase.auth.AuthCredential;

import java.io.Serializable;

public class IdpResponse implements Serializable {
  static final String EXTRA = "extra_idp_response";

  private final User user;
  private final boolean newUser;
  private final FirebaseUiException error;

  IdpResponse(User user, boolean newUser, FirebaseUiException error) {
    this.user = user;
    this.newUser = newUser;
    this.error = error;
  }

  /** The response inside a sign-in screen's result, or null when the user backed out. */
  public static IdpResponse fromResultIntent(Intent resultIntent) {
    if (resultIntent == null) return null;
    return (IdpResponse) resultIntent.getSerializableExtra(EXTRA);
  }

  public Intent toIntent() {
    return new Intent().putExtra(EXTRA, this);
  }

  public boolean isSuccessful() {
    return error == null;
  }

  public User getUser() {
    return user;
  }

  public boolean isNewUser() {
    return newUser;
  }

  public String getProviderType() {
    return user == null ? null : user.getProviderId();
  }

  public String getEmail() {
    return user == null ? null : user.getEmail();
  }

  public FirebaseUiException getError() {
    return error;
  }

  /** Only set on a merge conflict, which the stand-in sign-in screen never reports. */
  public AuthCredential getCredentialForLinking() {
    return null;
  }

  @Override
  public String toString() {
    return "IdpResponse{user=" + user + ", newUser=" + newUser + ", error=" + error + "}";
  }
}
