/*
 * Handles account and profile actions for the signed-in user. Static methods change that user's
 * database node: blocked users, the privacy flag, and the profile image plus provider.
 * Registration chains the legacy client's createUser and authWithPassword calls, then saves the
 * uid, builds a User, writes it through FirebaseDBHelper, saves the image and caches the user in
 * CinemApp. Results go to the two listener fields, which are read only when a callback fires, so
 * results are silently dropped while a field is null. The other account calls only print their
 * outcome.
 */
package com.zaltevia.cinemapp.utils;

import com.batch.android.Batch;
import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.model.User;
import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class FirebaseUserHelper {

  /**
   * Success codes passed to the listeners: login sends 100 and registration sends a literal 200
   * matching these values. Failures send the FirebaseError code instead.
   */
  public static final int RESULT_LOGIN_SUCCESS = 100;
  public static final int RESULT_RESISTRATION_SUCCESS = 200;
  private static final String TAG = "EmailPassword";
  /**
   * Despite its name, this field receives login results set through setOnLogInAccountListener.
   */
  private OnLoginEmailListener mOnCreateAccountListener;
  private OnRegisterAccountEventListener mOnRegisterAccountListener;
  private FirebaseAuth mAuth;

  /**
   * updateChildren merges, so other entries under blockedUsers stay; the blocked user is recorded
   * as userKey: true.
   */
  public static void blockUser(String userKey) {
    DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference().child("users");
    Map<String, Object> userDetailRef = new HashMap<>();
    userDetailRef.put(userKey, true);
    mFirebaseDatabase.child(Utils.getUserUniqueId()).child("blockedUsers").updateChildren(userDetailRef);
  }

  public static void unblockUser(String userKey) {
    // Deletes the blockedUsers/{userKey} entry; if it does not exist, nothing changes.
    FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId()).child("blockedUsers").child(userKey).removeValue();
  }

  /**
   * updateChildren touches only the privacy child, leaving the rest of the user's node as it is.
   */
  public static void showYourself(){
      DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference().child("users");
      Map<String, Object> privacyMap = new HashMap<>();
      privacyMap.put("privacy", "public");
      mFirebaseDatabase.child(Utils.getUserUniqueId()).updateChildren(privacyMap);
  }

  /**
   * Sets the same privacy child as showYourself, but to "private".
   */
  public static void hideYourself(){
      DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference().child("users");
      Map<String, Object> privacyMap = new HashMap<>();
      privacyMap.put("privacy", "private");
      mFirebaseDatabase.child(Utils.getUserUniqueId()).updateChildren(privacyMap);
  }

  /**
   * setValue replaces the whole userProfileImage/{uid} map. The provider is also forced to
   * "password", both in the database and on the cached user when one exists.
   */
  public static void saveUserProfileImage(String imgUrl) {
    Map<String, Object> imgMap = new HashMap<>();
    imgMap.put("profileImage", imgUrl);
    FirebaseDatabase.getInstance().getReference().child("userProfileImage").child(Utils.getUserUniqueId()).setValue(imgMap);
    FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId()).child("provider").setValue("password");
    if(CinemApp.getInstance().getUser_2() != null)
    CinemApp.getInstance().getUser_2().setProvider("password");
  }

  public void setOnLogInAccountListener(OnLoginEmailListener listener) {
    this.mOnCreateAccountListener = listener;
  }

  public void setOnRegisterAccountListener(OnRegisterAccountEventListener listener) {
    this.mOnRegisterAccountListener = listener;
  }


  /**
   * Does the same work as the success branch of registerUserUsingEmail, but for a uid the caller
   * already has. The stored provider comes from providerId, while provider is only printed.
   */
  public void registerUserUsingEmailNewFirebase(String uid, String provider, String email, String password, String displayName, String imageUrl, String providerId) {
      Utils.saveUIdToSharedPrefs(uid);
      System.out.println("User ID: " + uid + ", Provider: " + provider);

      Batch.User.editor().setIdentifier(uid).save();
      // saveNewUserToDb must run before saveUserProfileImage. The first replaces the whole
      // users/{uid} node, so running it second would erase the provider value that
      // saveUserProfileImage writes.
      final User user = new User();
      user.setUid(uid);
      user.setDisplay_name(displayName);
      user.setEmailAddress(email);
      user.setProvider(providerId);
      user.setPrivacy("public");

      // Adding user data to FirebaseDatabase
      saveNewUserToDb(user);

      // Adding profile image data to FirebaseDatabase
      saveUserProfileImage(imageUrl);

      // The app-wide user is set only after both database writes have been queued, and then the
      // listener gets 200 with the uid.
      CinemApp.getInstance().setUser(user);

      if (mOnRegisterAccountListener != null) {
          mOnRegisterAccountListener.onRegister(200, String.valueOf(uid));
      }
  }

  public void registerUserUsingEmail(final String email, final String password, final String displayName, final String imageUrl, final String providerId) {
    // Creating the account does not sign in, so the success handler signs in with the same
    // credentials to get AuthData, whose uid keys everything written afterwards.
    Firebase ref = new Firebase("https://your-project-id.firebaseio.com/");

    ref.createUser(email, password, new Firebase.ValueResultHandler<Map<String, Object>>() {
      @Override
      public void onSuccess(Map<String, Object> result) {
        // The uid from the result map is only printed; the uid actually stored is the one from
        // authData.
        System.out.println("Successfully created user account with uid: " + result.get("uid"));
        Firebase ref = new Firebase("https://your-project-id.firebaseio.com/");
        ref.authWithPassword(email, password, new Firebase.AuthResultHandler() {
          @Override
          public void onAuthenticated(AuthData authData) {
            Utils.saveUIdToSharedPrefs(authData.getUid());
            System.out.println("User ID: " + authData.getUid() + ", Provider: " + authData.getProvider());
            Batch.User.getEditor().setIdentifier(authData.getUid()).save();
            final User user = new User();
            user.setUid(authData.getUid());
            user.setDisplay_name(displayName);
            user.setEmailAddress(email);
            user.setProvider(providerId);
            user.setPrivacy("public");
            // Adding user data to FirebaseDatabase
            saveNewUserToDb(user);

            // Adding profile image data to FirebaseDatabase
            saveUserProfileImage(imageUrl);

            CinemApp.getInstance().setUser(user);

            if (mOnRegisterAccountListener != null) {
              mOnRegisterAccountListener.onRegister(200, String.valueOf(authData.getUid()));
            }
          }

          @Override
          public void onAuthenticationError(FirebaseError firebaseError) {
            // At this point the account already exists; it stays, and the listener gets the error
            // code with a null uid.
            System.out.println("Auth error: " + firebaseError.getDetails() + " | " + firebaseError.getMessage());
            if (mOnRegisterAccountListener != null) {
              mOnRegisterAccountListener.onRegister(firebaseError.getCode(), null);
            }
          }
        });
      }

      @Override
      public void onError(FirebaseError firebaseError) {
        // A createUser failure is reported in the same way, so callers tell success from failure
        // by comparing the code with 200.
        System.out.println(firebaseError.getCode() + " | " + firebaseError.getMessage()
            + " | " + firebaseError.getDetails());
        if (mOnRegisterAccountListener != null) {
          mOnRegisterAccountListener.onRegister(firebaseError.getCode(), null);
        }
      }
    });
  }


  /**
   * Creates a new FirebaseDBHelper each time, which writes both users/{uid} and
   * usersPublicInfo/{uid}.
   */
  public void saveNewUserToDb(User user) {
    Utils.print("User: " + user.getDisplay_name() + " saved to DB");
    new FirebaseDBHelper().saveNewUserToDB(user, user.getUid());
  }


  /**
   * On success this only stores the uid and passes the AuthData on with code 100; it neither loads
   * the user record nor sets the Batch identifier.
   */
  public void logInUserUsingEmail(String email, String password) {
    Firebase ref = new Firebase("https://your-project-id.firebaseio.com/");

    ref.authWithPassword(email, password, new Firebase.AuthResultHandler() {
      @Override
      public void onAuthenticated(AuthData authData) {
        Utils.saveUIdToSharedPrefs(authData.getUid());
        System.out.println("User ID: " + authData.getUid() + ", Provider: " + authData.getProvider());

        if (mOnCreateAccountListener != null) {
          mOnCreateAccountListener.onLogin(100, authData);
        }

      }

      @Override
      public void onAuthenticationError(FirebaseError firebaseError) {
        System.out.println("Auth error: " + firebaseError.getDetails() + " | " + firebaseError.getMessage());
        if (mOnCreateAccountListener != null) {
          mOnCreateAccountListener.onLogin(firebaseError.getCode(), null);
        }
      }
    });


  }


  /**
   * The outcome is only printed; no listener is called either way.
   */
  public void changeEmail(String oldEmail, String password, String newEmail) {
    Firebase ref = new Firebase("https://your-project-id.firebaseio.com/");
    ref.changeEmail(oldEmail, password, newEmail, new Firebase.ResultHandler() {
      @Override
      public void onSuccess() {
        System.out.println("Email changed successfully");
      }

      @Override
      public void onError(FirebaseError firebaseError) {
        System.out.println("changeEmail error: " + firebaseError.getDetails() + " | " + firebaseError.getMessage());
      }
    });

  }


  /**
   * The outcome is only printed, as in changeEmail.
   */
  public void changePassword(String email, String oldPassword, String newPassword) {
    Firebase ref = new Firebase("https://your-project-id.firebaseio.com/");
    ref.changePassword(email, oldPassword, newPassword, new Firebase.ResultHandler() {
      @Override
      public void onSuccess() {
        System.out.println("Password changed successfully");
      }

      @Override
      public void onError(FirebaseError firebaseError) {
        System.out.println("changePassword error: " + firebaseError.getDetails() + " | " + firebaseError.getMessage());
      }
    });
  }


  /**
   * Both handlers are empty, so the caller never learns whether the reset email was sent.
   */
  public void sendPasswordResetEmail(String email) {
    Firebase ref = new Firebase("https://your-project-id.firebaseio.com/");
    ref.resetPassword(email, new Firebase.ResultHandler() {
      @Override
      public void onSuccess() {
        // password reset email sent
      }

      @Override
      public void onError(FirebaseError firebaseError) {
        // error encountered
      }
    });


  }


  /**
   * result is 200 with the new uid, or a FirebaseError code with a null uid.
   */
  public interface OnRegisterAccountEventListener {
    void onRegister(int result, String uid);
  }

  /**
   * resultCode is 100 with the AuthData, or a FirebaseError code with null AuthData.
   */
  public interface OnLoginEmailListener {
    void onLogin(int resultCode, AuthData authData);
  }
}
