// Stand-in for FirebaseUI Auth's sign-in screen (not served here): e-mail and name, signed in or created through the Auth stand-in.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.ui.auth.data.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.LocalAccounts;

/**
 * "Sign in" finishes with RESULT_OK and an IdpResponse (provider "password", isNewUser when the
 * account was just made); Back finishes with RESULT_CANCELED and no response. The views are made
 * in code and tagged "email", "name" and "sign_in".
 */
public class EmailSignInActivity extends Activity {
  private EditText email;
  private EditText name;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    int theme = getIntent().getIntExtra(AuthUI.EXTRA_THEME, 0);
    if (theme != 0) setTheme(theme);
    super.onCreate(savedInstanceState);
    int pad = (int) (24 * getResources().getDisplayMetrics().density);

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(pad, pad, pad, pad);

    int logo = getIntent().getIntExtra(AuthUI.EXTRA_LOGO, 0);
    if (logo != 0) {
      ImageView image = new ImageView(this);
      image.setImageResource(logo);
      image.setAdjustViewBounds(true);
      image.setMaxHeight(pad * 6);
      root.addView(image);
    }

    TextView title = new TextView(this);
    title.setText("Sign in with email");
    title.setTextSize(20);
    root.addView(title);

    email = new EditText(this);
    email.setHint("Email");
    email.setTag("email");
    email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    root.addView(email);

    name = new EditText(this);
    name.setHint("Name");
    name.setTag("name");
    name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    root.addView(name);

    Button signIn = new Button(this);
    signIn.setText("Sign in");
    signIn.setTag("sign_in");
    signIn.setOnClickListener(v -> signIn());
    root.addView(signIn);

    setContentView(root);
  }

  private void signIn() {
    try {
      boolean created = LocalAccounts.signInOrCreate(email.getText().toString(), name.getText().toString());
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      User described = new User(AuthUI.EMAIL_PROVIDER, user.getEmail(), user.getDisplayName(), user.getPhotoUrl());
      setResult(RESULT_OK, new IdpResponse(described, created, null).toIntent());
      finish();
    } catch (FirebaseAuthException e) {
      email.setError(e.getMessage());
    }
  }
}
