/*
 * Validates the three fields, then asks Firebase Auth to create the account. Only when that
 * succeeds does it hand the new uid to FirebaseUserHelper for storage, and the helper's callback
 * either moves on to UserLocationActivity or shows its result code. The progress bar is shown once
 * the request starts and hidden on an Auth failure and on the helper's reply. The views are looked
 * up in onCreate and read again by the listeners, so they are set before any click can reach
 * register.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.utils.FirebaseUserHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Objects;

/**
 * Registers a new account with a name, e-mail and password: Firebase Auth creates it, then
 * FirebaseUserHelper stores the user as LoginSocialActivity's sign-ups do, and the user goes on to
 * UserLocationActivity.
 */
public class LoginRegisterActivity extends BaseActivity {

    private EditText editTextName;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private ProgressBar progressBar;
    private Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.login_email_register);

        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        progressBar = findViewById(R.id.progressBar);
        registerButton = findViewById(R.id.buttonRegister);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and e-mail are trimmed, but the password is passed as typed, so spaces in
                // it count.
                register(editTextName.getText().toString().trim(), editTextEmail.getText().toString().trim(),
                        editTextPassword.getText().toString());
            }
        });
    }

    private void register(final String name, final String email, final String password) {
        // Checked before any network call; a name of only spaces, for instance, becomes empty
        // after trimming and stops here.
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Snackbar.make(registerButton, R.string.login_fill_in_fields, Snackbar.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // Passing the activity scopes the listener to it, so the Tasks API drops it when the
        // activity stops and no callback reaches a finished screen.
        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(registerButton, Objects.requireNonNull(task.getException()).getMessage(), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // A successful create leaves the new account signed in, so the current user here
                // is the one just made.
                FirebaseUser user = Objects.requireNonNull(auth.getCurrentUser());
                FirebaseUserHelper helper = new FirebaseUserHelper();
                // The listener is set before registerUserUsingEmailNewFirebase is called, so the
                // helper's reply has somewhere to go.
                helper.setOnRegisterAccountListener(new FirebaseUserHelper.OnRegisterAccountEventListener() {
                    @Override
                    public void onRegister(int result, String uid) {
                        progressBar.setVisibility(View.GONE);
                        if (result == FirebaseUserHelper.RESULT_RESISTRATION_SUCCESS) {
                            startUserLocation();
                        } else {
                            // Any result other than success is shown as the error string with the
                            // numeric code appended; a result of 3 shows the error text followed
                            // by 3.
                            Snackbar.make(registerButton, getString(R.string.error) + result, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
                helper.registerUserUsingEmailNewFirebase(user.getUid(), user.getProviderId(), email, password, name, "", "password");
            }
        });
    }

    /**
     * As after any sign-in: the position next, with the login screens gone from the task.
     */
    private void startUserLocation() {
        Intent intent = new Intent(CinemApp.getInstance(), UserLocationActivity.class);
        // A fresh account always sends false, whereas sign-in reads the flag from the stored user.
        intent.putExtra("CheckedGDPR", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
