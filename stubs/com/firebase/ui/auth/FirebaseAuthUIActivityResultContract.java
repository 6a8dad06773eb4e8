// Stand-in for FirebaseUI Auth (not served here): the activity-result contract that starts the stand-in sign-in screen.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

public class FirebaseAuthUIActivityResultContract
    extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {

  @Override
  public Intent createIntent(Context context, Intent input) {
    return new Intent(input).setClass(context, EmailSignInActivity.class);
  }

  @Override
  public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent intent) {
    return new FirebaseAuthUIAuthenticationResult(resultCode, IdpResponse.fromResultIntent(intent));
  }
}
