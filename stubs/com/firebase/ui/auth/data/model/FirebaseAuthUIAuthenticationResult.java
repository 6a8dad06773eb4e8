// Stand-in for FirebaseUI Auth (not served here): the result code and response of the sign-in screen.
package com.firebase.ui.auth.data.model;

import androidx.annotation.Nullable;

import com.firebase.ui.auth.IdpResponse;

public class FirebaseAuthUIAuthenticationResult {
  private final int resultCode;
  private final IdpResponse idpResponse;

  public FirebaseAuthUIAuthenticationResult(int resultCode, @Nullable IdpResponse idpResponse) {
    this.resultCode = resultCode;
    this.idpResponse = idpResponse;
  }

  public int getResultCode() {
    return resultCode;
  }

  /** Null when the user backed out of the sign-in screen. */
  @Nullable
  public IdpResponse getIdpResponse() {
    return idpResponse;
  }

  @Override
  public String toString() {
    return "FirebaseAuthUIAuthenticationResult{idpResponse=" + idpResponse + ", resultCode='" + resultCode + "'}";
  }
}
