/*
 * Signs a user in through Facebook, Twitter or a generated guest account, then sends them on to
 * UserLocationActivity. The Facebook and Twitter paths turn an SDK token into a Firebase Auth
 * credential, copy the signed-in user's profile into fields of this activity, and meet in
 * onLoginSuccess. That method reads the users/<id> node once and registers the user through
 * FirebaseUserHelper when the node is empty. The guest path creates an email/password account,
 * signs into it and registers it directly. A GDPR answer read from the database travels on as the
 * CheckedGDPR extra, and until PrefUtils reports the disclaimer as accepted, onResume shows
 * DisclaimerDialog, whose accept callback starts the Facebook or Twitter flow.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.batch.android.Batch;
import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.ui.views.DisclaimerDialog;
import com.zaltevia.cinemapp.utils.FirebaseAuthenticationResultHandler;
import com.zaltevia.cinemapp.utils.FirebaseAuthenticationResultHandler.FirebaseAuthListener;
import com.zaltevia.cinemapp.utils.FirebaseUserHelper;
import com.zaltevia.cinemapp.utils.FirebaseUserHelper.OnRegisterAccountEventListener;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class LoginSocialActivity extends BaseActivity implements DisclaimerDialog.DisclaimerDialogListener {
    /**
     * Request code for TwitterOAuthActivity; onActivityResult uses it to tell the Twitter result
     * apart from results handed to the Facebook CallbackManager.
     */
    private static final int RC_TWITTER_LOGIN = 0x2;

    private static final String PROVIDER_FACEBOOK = "facebook";
    private static final String PROVIDER_TWITTER = "twitter";
    private static final String TAG = "EmailPassword";

    /**
     * SDK login button that performs the Facebook flow; the styled fb_button and the disclaimer
     * callback both trigger it through performClick.
     */
    private LoginButton facebookButton;
    /**
     * Receives activity results in onActivityResult and routes them to the Facebook login callback
     * registered on facebookButton.
     */
    private CallbackManager callbackManager;
    /**
     * Profile fields copied from the FirebaseUser after a sign-in; loadUserFromDb passes them to
     * registerUserUsingEmailNewFirebase when the user has no database record yet, so they must be
     * set before onLoginSuccess runs.
     */
    private String UserImage;
    private String display_name;
    private String Provider;
    private String emailUser;
    /**
     * Also the anchor view for every Snackbar shown by showErrorMessage.
     */
    private Button guestLoginButton;
    private DatabaseReference firebaseLogin;

    public static final String PROVIDER_PASSWORD = "password";
    private FirebaseAuth mAuth;
    /**
     * Becomes true only when a database GDPR child equals "Yes" and is never set back to false in
     * this activity; sent to UserLocationActivity as the CheckedGDPR extra.
     */
    private Boolean CheckedGDPR = false;

    /**
     * Builds the login screen; mAuth and the database root are fetched before the three button
     * set-ups, whose click handlers and callbacks use them later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_social);

        mAuth = FirebaseAuth.getInstance();

        FirebaseApp.initializeApp(this);
        firebaseLogin = FirebaseDatabase.getInstance().getReference();
        initialiseFacebookButton();
        initializeTwitterButton();
        initializeGuestSession();

        GoogleSignIn.getLastSignedInAccount(this);
    }

    /**
     * Tints the Twitter button and makes a tap start TwitterOAuthActivity; the null check lets a
     * layout without twitter_button skip this set-up.
     */
    private void initializeTwitterButton() {
        Button twitterButton = findViewById(R.id.twitter_button);

        if (twitterButton != null) {
            // MULTIPLY blends the brand colour into the existing background drawable instead of
            // replacing it, so the drawable keeps its shape.
            twitterButton.getBackground()
                    .setColorFilter(ContextCompat.getColor(CinemApp.getInstance(), R.color.blue_twitter),
                            PorterDuff.Mode.MULTIPLY);

            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signInWithTwitter(v);
                }
            });
        }
    }

    /**
     * Tints the guest button and, on each tap, creates a throwaway account whose email carries the
     * current time and whose password carries 32 random hex characters.
     */
    private void initializeGuestSession() {
        guestLoginButton = findViewById(R.id.guest_session);
        // The email and password are built on every tap, so each attempt uses a new pair.

        if (guestLoginButton != null) {
            guestLoginButton.getBackground()
                    .setColorFilter(ContextCompat.getColor(CinemApp.getInstance(), R.color.yellow_guest),
                            PorterDuff.Mode.MULTIPLY);

            guestLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email has millisecond resolution, so two taps within the same
                    // millisecond build the same address and the second account creation ends in
                    // the failure branch of attemptToRegisterUser.
                    String guestemail = "guest_"+ getTimeNow() +"@guest.com";
                    // Worked length: "pwd_" plus 32 hex characters gives a 36-character password.
                    String paw =  "pwd_" + randomGuestSecret();
                    startGuestSession(guestemail, paw);
                }


            });
        }
    }

    /**
     * Unpredictable password part for guest accounts
     */
    private String randomGuestSecret() {
        // SecureRandom fills 16 bytes; each is formatted as two lowercase hex digits, and %x
        // prints a negative byte as unsigned, so byte -1 becomes "ff" and 0x0a becomes "0a",
        // giving exactly 32 characters.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }

    /**
     * Entry point of the guest chain, which continues in attemptToRegisterUser and then
     * signInGuest.
     */
    private void startGuestSession(String guestemail, String paw) {
        attemptToRegisterUser(guestemail, paw);
    }

    /**
     * Both guest calls use the same generated email and password: sign-in follows creation.
     * Registration in the database happens only after sign-in succeeds.
     */
    private void attemptToRegisterUser(String guestemail, String paw) {
        // The listener is bound to this activity, so it is removed when the activity stops and a
        // late result is not delivered to it.
        mAuth.createUserWithEmailAndPassword(guestemail, paw)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the same email and password go straight to signInGuest; on
                        // failure only a toast is shown and no retry follows.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "createUserWithEmail:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            signInGuest(guestemail, paw);
                        } else {
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                            Toast.makeText(LoginSocialActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Signs into the guest account just created and registers it with the Firebase uid, provider
     * id and guest credentials, putting "guest" and an empty string in the slots that
     * loadUserFromDb fills with display name and image, and "password" as provider.
     */
    private void signInGuest(String guestemail, String paw) {
        mAuth.signInWithEmailAndPassword(guestemail, paw)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithEmail:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            FirebaseUserHelper helper = new FirebaseUserHelper();
                            helper.setOnRegisterAccountListener(new OnRegisterAccountEventListener() {
                                @Override
                                public void onRegister(int statycode, String uniqueID) {
                                    // Status 200 counts as success: the returned id is saved and
                                    // the User from CinemApp.getUser_2() is passed on, skipping
                                    // loadUserFromDb; any other status goes to showErrorMessage.
                                    if(statycode == 200){
                                        Utils.saveUIdToSharedPrefs(uniqueID);
                                        User userObject = CinemApp.getInstance().getUser_2();
                                        userLoadedFromDatabase(userObject);
                                    }else{
                                        showErrorMessage(statycode);
                                    }
                                }
                            });
                            // requireNonNull throws NullPointerException if the auth instance
                            // reports no current user after a successful sign-in.
                            helper.registerUserUsingEmailNewFirebase(Objects.requireNonNull(user).getUid(),user.getProviderId(),guestemail,paw,"guest","","password");
                        } else {
                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                            Toast.makeText(LoginSocialActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                        if (!task.isSuccessful()) {

                        }
                    }
                });
    }

    /**
     * Registers the given email and password through registerUserUsingEmail and, on status 200,
     * saves the id and loads the record through loadUserFromDb.
     */
    private void createUserInDB(String guestemail, String paw) {

        FirebaseUserHelper helper = new FirebaseUserHelper();
        helper.setOnRegisterAccountListener(new OnRegisterAccountEventListener() {
            @Override
            public void onRegister(int statycode, String uniqueID) {
                if(statycode == 200){
                    Utils.saveUIdToSharedPrefs(uniqueID);
                    loadUserFromDb();
                }else{
                    showErrorMessage(statycode);
                }
            }
        });
        helper.registerUserUsingEmail(guestemail,paw,"guest","","password");
    }

    /**
     * Produces day, month, year, hour, minute, second and millisecond joined by underscores;
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private String getTimeNow() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS", Locale.US);
        return sdf.format(cal.getTime());
    }

    /**
     * Email/password sign-in that, on success, copies name and photo from the FirebaseUser, sets
     * Provider to the Twitter constant and joins the shared onLoginSuccess path.
     */
    private void attemptToLoginUser(String guestemail, String paw) {
        mAuth.signInWithEmailAndPassword(guestemail, paw).addOnCompleteListener(LoginSocialActivity.this, new OnCompleteListener<AuthResult>() {
            private static final String TAG = "Error email Login" ;

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    FirebaseUser user = mAuth.getCurrentUser();
                    display_name = user.getDisplayName();
                    String uri = user.getPhotoUrl().toString();
                    UserImage = uri;
                    Provider = PROVIDER_TWITTER;
                    onLoginSuccess(user);
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(TAG, "signInWithEmail:failure", task.getException());
                    Toast.makeText(LoginSocialActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }

                if (!task.isSuccessful()) {

                }
            }
        });
    }

    /**
     * Common end of the Facebook, Twitter and email sign-ins: the uid is saved before
     * loadUserFromDb, which builds its path from Utils.getUserUniqueId(), and the same uid becomes
     * the Batch user identifier.
     */
    private void onLoginSuccess(FirebaseUser user) {
        Utils.saveUIdToSharedPrefs(user.getUid());

        loadUserFromDb();

        Batch.User.editor().setIdentifier(user.getUid()).save();
    }

    /**
     * Reads users/<id> once with a single-value listener, so later changes to the record do not
     * call it again.
     */
    private void loadUserFromDb() {
        /*-------------------
        Call event to grab the user data
        ----------------*/
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(Utils.getUserUniqueId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue returns null when the node does not exist, which sends a
                        // first-time user to the registration branch below.
                        User u = dataSnapshot.getValue(User.class);

                        if (u != null) {
                            // Worked cases: GDPR "Yes" sets CheckedGDPR to true and the user's
                            // gdpr to "true"; GDPR "No" leaves CheckedGDPR unchanged but still
                            // sets gdpr to "true"; no GDPR child changes neither.
                            if (dataSnapshot.child("GDPR").getValue() != null) {
                                if (dataSnapshot.child("GDPR").getValue().equals("Yes")) {
                                    CheckedGDPR = true;
                                }
                                u.setGdpr("true");
                            }
                            userLoadedFromDatabase(u);
                        } else {
                            /*-------------------
                            else Register user in database
                            ----------------*/
                            //Add user to DB
                            FirebaseUserHelper helper = new FirebaseUserHelper();
                            helper.setOnRegisterAccountListener(new OnRegisterAccountEventListener() {
                                @Override
                                public void onRegister(int statycode, String uniqueID) {
                                    if(statycode == 200){
                                        Utils.saveUIdToSharedPrefs(uniqueID);
                                        User userObject = CinemApp.getInstance().getUser_2();
                                        userLoadedFromDatabase(userObject);
                                    }else{
                                        showErrorMessage(statycode);
                                    }
                                }
                            });
                            // Registration uses the fields left by the last sign-in callback; the
                            // password slot is empty and Provider fills both provider slots.
                            helper.registerUserUsingEmailNewFirebase(Utils.getUserUniqueId(),Provider,emailUser,"",display_name,UserImage,Provider);

                            Utils.print("User object from DB null!");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Database error codes go through the same message mapping as registration
                        // statuses.
                        showErrorMessage(databaseError.getCode());
                    }
                });
    }


    /**
     * Hands the user to CinemApp and opens UserLocationActivity; NEW_TASK with CLEAR_TASK empties
     * the back stack so Back does not return to the login screens, and finish ends this activity
     * as well.
     */
    private void userLoadedFromDatabase(User user) {
        CinemApp.getInstance().setUser(user);
        Intent intent = new Intent(CinemApp.getInstance(), UserLocationActivity.class);
        intent.putExtra("CheckedGDPR", CheckedGDPR);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Three known status codes map to dedicated login messages; any other value is appended to the
     * generic error string, so status 500 shows that string followed by "500".
     */
    private void showErrorMessage(int errorStatus) {
        String message;
        switch (errorStatus) {
            case -24:
                message = getString(R.string.login_error_network_error);
                break;
            case -10:
                message = getString(R.string.login_error_authentication_unavaliable);
                break;
            case -4:
                message = getString(R.string.login_error_connection_interrupted);
                break;
            default:
                //unexpected error, show the raw status
                message = getString(R.string.error) + errorStatus;
        }
        Snackbar.make(guestLoginButton, message, Snackbar.LENGTH_LONG).show();
    }


    /**
     * Shows the disclaimer on every resume until it is accepted; the "disclaimer" tag lookup keeps
     * a second copy from stacking on one already showing, for example after a configuration
     * change.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PrefUtils.getDisclaimerAccepted()) {
            if (getSupportFragmentManager().findFragmentByTag("disclaimer") == null)
                DisclaimerDialog.newInstance(DisclaimerDialog.LOGIN_ON_RESUME).show(getSupportFragmentManager(), "disclaimer");
        }
    }

    /**
     * The styled fb_button only forwards its clicks to the SDK LoginButton, which carries the
     * permissions and the login callback.
     */
    private void initialiseFacebookButton() {
        facebookButton = findViewById(R.id.facebook_button);
        // Unlike the Twitter and guest buttons, fbButton is used without a null check, so the
        // layout must contain fb_button.
        AppCompatButton fbButton = findViewById(R.id.fb_button);
        fbButton.getBackground()
                .setColorFilter(ContextCompat.getColor(CinemApp.getInstance(), R.color.blue_facebook),
                        PorterDuff.Mode.MULTIPLY);

        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookButton.performClick();
            }
        });

        // The SDK is initialised before the CallbackManager is created and the callback registered
        // on the button.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        facebookButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Utils.print("FB LOGIN: " + loginResult.getAccessToken().getUserId());
                onFacebookAccessTokenChange((loginResult.getAccessToken()));
            }

            @Override
            public void onCancel() {
                Utils.print("FB LOGIN: onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Utils.print("FB LOGIN: onError");
            }
        });
    }

    /**
     * Event on AccessToken change on FB
     */
    private void onFacebookAccessTokenChange(AccessToken token) {
        // A non-null token becomes a Firebase credential; the photo URL is null-checked so a
        // profile without a photo stores an empty string in UserImage.
        if (token != null) {
            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d(TAG, "signInWithCredential:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                emailUser = user.getEmail();
                                display_name = user.getDisplayName();
                                String uri = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "";
                                UserImage = uri;
                                Provider = PROVIDER_FACEBOOK;
                                onLoginSuccess(user);
                            } else {
                                // If sign in fails, log the error
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                            }
                        }
                    });
        } else {
            Utils.print("FB->FB BAD TOKEN");
            // A null token signs out of Firebase, so no earlier Firebase session is left active.
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.print("result: ");
        if (requestCode == RC_TWITTER_LOGIN) {
            if (resultCode == RESULT_OK) {
                String token = data.getStringExtra("oauth_token");
                String secret = data.getStringExtra("oauth_token_secret");
                String user_id = data.getStringExtra("user_id");
                onTwitterLoggedIn(user_id, token, secret);
            }
        } else if (!callbackManager.onActivityResult(requestCode, resultCode, data)) {
            Utils.print("Twitter: " + requestCode + " :: " + resultCode);
        }
    }

    /**
     * Builds a Twitter credential from the OAuth token and secret and, on success, fills the
     * profile fields and joins onLoginSuccess; a failure is only logged.
     */
    private void onTwitterLoggedIn(String user_id, String token, String secret) {

        Map<String, Object> authData = new HashMap<String, Object>();
        authData.put("oauth_token", token);
        authData.put("oauth_token_secret", secret);
        authData.put("user_id", user_id);

        AuthCredential credential = TwitterAuthProvider.getCredential(
                token,
                secret);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG, "signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    emailUser = user.getEmail();
                    display_name = user.getDisplayName();
                    UserImage = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "";
                    Provider = PROVIDER_TWITTER;
                    onLoginSuccess(user);
                } else {
                    // If sign in fails, log the error
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                }
            }
        });

    }

    /**
     * Builds a result handler whose onLogin registers the id with Batch, reads the GDPR answer the
     * same way as loadUserFromDb and opens UserLocationActivity without clearing the task;
     * onAuthError logs out of Facebook.
     */
    private FirebaseAuthenticationResultHandler getFirebaseAuthResultHandler() {
        FirebaseAuthenticationResultHandler handler = new FirebaseAuthenticationResultHandler(new FirebaseAuthListener() {

            @Override
            public void onLogin(String id, com.firebase.client.DataSnapshot dataSnapshot) {
                //Generate general profile for Batch.com
                Batch.User.editor().setIdentifier(id).save();

                if (dataSnapshot.child("GDPR").getValue() != null) {
                    if (dataSnapshot.child("GDPR").getValue().equals("Yes")) {
                        CheckedGDPR = true;
                    }
                }

                Intent intent = new Intent(CinemApp.getInstance(), UserLocationActivity.class);
                intent.putExtra("CheckedGDPR", CheckedGDPR);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAuthError() {
                LoginManager.getInstance().logOut();
            }
        });
        return handler;
    }


    /**
     * Public with a single View parameter, the signature a layout android:onClick attribute needs;
     * opens the registration screen on top of this one.
     */
    public void altLogInRegister(View view) {
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Same shape, opening the email sign-in screen while this activity stays on the back stack.
     */
    public void altLogInSignIn(View view) {
        Intent intent = new Intent(this, LoginSignInActivity.class);
        startActivity(intent);
    }

    /**
     * Started for a result so the OAuth outcome comes back through onActivityResult under
     * RC_TWITTER_LOGIN.
     */
    private void signInWithTwitter(View view) {
        Intent intent = new Intent(this, TwitterOAuthActivity.class);
        startActivityForResult(intent, RC_TWITTER_LOGIN);
    }

    /**
     * Resumes the sign-in the dialog interrupted; the Twitter branch starts the same activity with
     * the same request code as signInWithTwitter, and any other action code does nothing.
     */
    @Override
    public void onDisclaimerDialogAccepted(int action) {
        // 10: Facebook sign in, 20: Twitter sign in
        if (action == 10) {
            facebookButton.performClick();
        } else if (action == 20) {
            Intent intent = new Intent(this, TwitterOAuthActivity.class);
            startActivityForResult(intent, RC_TWITTER_LOGIN);
        }
    }

    /**
     * Builds a new view action on each call, so onStart and onStop each pass their own but equal
     * action.
     */
    private Action getIndexApiAction() {
        return Actions.newView("LoginSocial Page", String.valueOf(Uri.parse("http://[ENTER-YOUR-URL-HERE]")));
    }

    /**
     * Starts the app indexing view action when the screen becomes visible; onStop ends it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseApp.initializeApp(this);
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    protected void onStop() {
        // The action is ended before super.onStop runs.
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();
    }
}
