// Stand-in for the legacy Firebase 2.x client (not served here): new Firebase(url) is the URL's path in the shared in-memory tree; password accounts come from the Auth stand-in's account list.
package com.firebase.client;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.LocalAccounts;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class Firebase extends Query {
  public interface ResultHandler {
    void onSuccess();

    void onError(FirebaseError error);
  }

  public interface ValueResultHandler<T> {
    void onSuccess(T result);

    void onError(FirebaseError error);
  }

  public interface AuthResultHandler {
    void onAuthenticated(AuthData authData);

    void onAuthenticationError(FirebaseError error);
  }

  /** Only the path of the URL matters: every host is the same in-memory tree. */
  public Firebase(String url) {
    this(FirebaseDatabase.getInstance().getReference(pathOf(url)));
  }

  private Firebase(DatabaseReference ref) {
    super(ref);
  }

  private static String pathOf(String url) {
    String path = Uri.parse(url).getPath();
    return path == null ? "" : path;
  }

  public Firebase child(String path) {
    return new Firebase(((DatabaseReference) query).child(path));
  }

  public String getKey() {
    return ((DatabaseReference) query).getKey();
  }

  public void createUser(String email, String password, ValueResultHandler<Map<String, Object>> handler) {
    try {
      String uid = LocalAccounts.createAccount(email, password);
      Map<String, Object> result = new HashMap<>();
      result.put("uid", uid);
      post(() -> handler.onSuccess(result));
    } catch (FirebaseAuthException e) {
      post(() -> handler.onError(error(e)));
    }
  }

  public void authWithPassword(String email, String password, AuthResultHandler handler) {
    try {
      AuthData data = new AuthData(LocalAccounts.checkPassword(email, password), "password");
      post(() -> handler.onAuthenticated(data));
    } catch (FirebaseAuthException e) {
      post(() -> handler.onAuthenticationError(error(e)));
    }
  }

  public void changeEmail(String oldEmail, String password, String newEmail, ResultHandler handler) {
    try {
      LocalAccounts.changeEmail(oldEmail, password, newEmail);
      post(handler::onSuccess);
    } catch (FirebaseAuthException e) {
      post(() -> handler.onError(error(e)));
    }
  }

  public void changePassword(String email, String oldPassword, String newPassword, ResultHandler handler) {
    try {
      LocalAccounts.changePassword(email, oldPassword, newPassword);
      post(handler::onSuccess);
    } catch (FirebaseAuthException e) {
      post(() -> handler.onError(error(e)));
    }
  }

  /** No mail can be sent here: a known e-mail succeeds, an unknown one fails. */
  public void resetPassword(String email, ResultHandler handler) {
    try {
      LocalAccounts.checkUserExists(email);
      post(handler::onSuccess);
    } catch (FirebaseAuthException e) {
      post(() -> handler.onError(error(e)));
    }
  }

  /**
   * These errors come only from the local account list, never from a server, so a handler here
   * gets one of these four codes or UNKNOWN_ERROR; the legacy client can also report network and
   * permission failures.
   */
  private static FirebaseError error(FirebaseAuthException e) {
    int code;
    switch (e.getErrorCode()) {
      case "ERROR_INVALID_EMAIL": code = FirebaseError.INVALID_EMAIL; break;
      case "ERROR_WRONG_PASSWORD":
      case "ERROR_WEAK_PASSWORD": code = FirebaseError.INVALID_PASSWORD; break;
      case "ERROR_USER_NOT_FOUND": code = FirebaseError.USER_DOES_NOT_EXIST; break;
      case "ERROR_EMAIL_ALREADY_IN_USE": code = FirebaseError.EMAIL_TAKEN; break;
      default: code = FirebaseError.UNKNOWN_ERROR;
    }
    return new FirebaseError(code, e.getMessage(), e.getErrorCode());
  }

  private static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  @Override
  public String toString() {
    return query.toString();
  }
}
