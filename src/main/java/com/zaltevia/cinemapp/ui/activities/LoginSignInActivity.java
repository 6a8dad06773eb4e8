/*
 * Three asynchronous steps run in order: Firebase Auth sign-in, a one-time read of users/<uid>,
 * and, when no record exists, registration through FirebaseUserHelper. As soon as Auth succeeds,
 * the uid is saved to shared preferences and given to Batch, before the database read. checkedGDPR
 * is filled in by that read and passed on by userLoaded, which also installs the user in CinemApp
 * and replaces the task with UserLocationActivity. The progress bar stays visible on success and
 * is hidden only on an Auth or database error.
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

import com.batch.android.Batch;
import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.FirebaseUserHelper;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

/**
 * Signs in with e-mail and password through Firebase Auth, then loads users/<uid> (registering it
 * through FirebaseUserHelper if it is missing) and goes on to UserLocationActivity, as
 * LoginSocialActivity's sign-ins do.
 */
public class LoginSignInActivity extends BaseActivity {

    private EditText editTextEmail;
    private EditText editTextPassword;
    private ProgressBar progressBar;
    private Button signInButton;
    /**
     * Stays false unless the stored user's GDPR child is exactly "Yes"; userLoaded reads it when
     * it builds the intent.
     */
    private boolean checkedGDPR = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_in);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.login_email_sign_in);

        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        progressBar = findViewById(R.id.progressBar);
        signInButton = findViewById(R.id.buttonSignIn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed; the password goes as typed.
                signIn(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString());
            }
        });
    }

    private void signIn(final String email, final String password) {
        // An empty field stops here without contacting Auth.
        if (email.isEmpty() || password.isEmpty()) {
            Snackbar.make(signInButton, R.string.login_fill_in_fields, Snackbar.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = Objects.requireNonNull(auth.getCurrentUser());
                    // Stored before the database read, so it is kept even if that read is
                    // cancelled.
                    Utils.saveUIdToSharedPrefs(user.getUid());
                    // Batch identifies this install by the same Firebase uid.
                    Batch.User.editor().setIdentifier(user.getUid()).save();
                    loadUserFromDb(user.getUid(), email, password);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(signInButton, Objects.requireNonNull(task.getException()).getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A stored user goes straight on; a missing one is registered first, named after its e-mail.
     */
    private void loadUserFromDb(final String uid, final String email, final String password) {
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        User u = dataSnapshot.getValue(User.class);
                        if (u != null) {
                            // A GDPR value of "Yes" gives true and "No" gives false. A missing
                            // child leaves the flag false and the user untouched.
                            if (dataSnapshot.child("GDPR").getValue() != null) {
                                checkedGDPR = "Yes".equals(dataSnapshot.child("GDPR").getValue());
                                u.setGdpr("true");
                            }
                            userLoaded(u);
                        } else {
                            FirebaseUserHelper helper = new FirebaseUserHelper();
                            helper.setOnRegisterAccountListener(new FirebaseUserHelper.OnRegisterAccountEventListener() {
                                @Override
                                public void onRegister(int result, String uniqueId) {
                                    // Goes on with whatever CinemApp's getUser_2() returns once
                                    // the helper replies, whatever result code the helper reports.
                                    userLoaded(CinemApp.getInstance().getUser_2());
                                }
                            });
                            // The display name is the part before '@'; if '@' sits at index 4, the
                            // name is the first four characters.
                            helper.registerUserUsingEmailNewFirebase(uid, "password", email, password,
                                    email.substring(0, email.indexOf('@')), "", "password");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Only a failed read hides the progress bar, and the user stays on this
                        // screen.
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(signInButton, databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    private void userLoaded(User user) {
        // Set before starting the next screen so that screen can read the user from CinemApp.
        CinemApp.getInstance().setUser(user);
        Intent intent = new Intent(CinemApp.getInstance(), UserLocationActivity.class);
        intent.putExtra("CheckedGDPR", checkedGDPR);
        // Clearing the task removes the login screens, so back from the next screen leaves the app
        // instead of returning here.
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
