// Stand-in for Firebase Auth (not served here): the in-memory account list and signed-in user of the process.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts live as long as the process: a fresh process starts signed out with no accounts.
 * The public methods serve the FirebaseUI sign-in screen, the legacy client and tests.
 */
public final class LocalAccounts {
  static final class Account {
    final String uid;
    String email; // null for an anonymous account
    String password; // null when made by the FirebaseUI e-mail screen
    String displayName;
    Uri photoUrl;

    Account(String uid) {
      this.uid = uid;
    }
  }

  private static final SecureRandom RANDOM = new SecureRandom();
  private static final Map<String, Account> accounts = new LinkedHashMap<>();
  private static FirebaseUser current;

  private LocalAccounts() {}

  /** Signed out, no accounts, no auth-state listeners (for tests). */
  public static synchronized void reset() {
    accounts.clear();
    current = null;
    FirebaseAuth.getInstance().clearListeners();
  }

  static synchronized FirebaseUser currentUser() {
    return current;
  }

  /**
   * Signs in to the account of this e-mail, making it first when there is none; sets the display
   * name when one is given. Returns true when the account was just made.
   */
  public static synchronized boolean signInOrCreate(String email, String displayName) throws FirebaseAuthException {
    checkEmail(email);
    Account account = find(email);
    boolean created = account == null;
    if (created) {
      account = newAccount();
      account.email = email.trim();
    }
    if (displayName != null && !displayName.trim().isEmpty()) account.displayName = displayName.trim();
    setCurrent(account);
    return created;
  }

  /** Makes an e-mail account without signing in to it; returns its uid. */
  public static synchronized String createAccount(String email, String password) throws FirebaseAuthException {
    checkEmail(email);
    if (find(email) != null) {
      throw new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
    }
    if (password == null || password.length() < 6) {
      throw new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]");
    }
    Account account = newAccount();
    account.email = email.trim();
    account.password = password;
    return account.uid;
  }

  /** The uid of the account with this e-mail and password. */
  public static synchronized String checkPassword(String email, String password) throws FirebaseAuthException {
    Account account = find(email);
    if (account == null) {
      throw new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
    }
    if (account.password == null || !account.password.equals(password)) {
      throw new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
    }
    return account.uid;
  }

  public static synchronized void changeEmail(String oldEmail, String password, String newEmail) throws FirebaseAuthException {
    checkPassword(oldEmail, password);
    checkEmail(newEmail);
    if (find(newEmail) != null) {
      throw new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
    }
    find(oldEmail).email = newEmail.trim();
  }

  public static synchronized void changePassword(String email, String oldPassword, String newPassword) throws FirebaseAuthException {
    checkPassword(email, oldPassword);
    if (newPassword == null || newPassword.length() < 6) {
      throw new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]");
    }
    find(email).password = newPassword;
  }

  public static synchronized void checkUserExists(String email) throws FirebaseAuthException {
    if (find(email) == null) {
      throw new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
    }
  }

  // ---- used by FirebaseAuth and FirebaseUser ----

  static synchronized FirebaseUser signInAnonymously() {
    if (current != null && current.isAnonymous()) return current;
    setCurrent(newAccount());
    return current;
  }

  static synchronized FirebaseUser signIn(String email, String password) throws FirebaseAuthException {
    checkPassword(email, password);
    setCurrent(find(email));
    return current;
  }

  static synchronized FirebaseUser create(String email, String password) throws FirebaseAuthException {
    setCurrent(accounts.get(createAccount(email, password)));
    return current;
  }

  static synchronized void signOut() {
    setCurrent(null);
  }

  static synchronized Task<Void> delete(String uid) {
    accounts.remove(uid);
    if (current != null && current.getUid().equals(uid)) setCurrent(null);
    return LocalAccounts.<Void>done(null);
  }

  private static void setCurrent(Account account) {
    FirebaseUser before = current;
    current = account == null ? null : new FirebaseUser(account);
    boolean changed = before == null ? current != null : current == null || !before.getUid().equals(current.getUid());
    if (changed) FirebaseAuth.getInstance().notifyListeners();
  }

  private static Account newAccount() {
    String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder uid = new StringBuilder();
    for (int i = 0; i < 28; i++) uid.append(chars.charAt(RANDOM.nextInt(chars.length())));
    Account account = new Account(uid.toString());
    accounts.put(account.uid, account);
    return account;
  }

  private static Account find(String email) {
    if (email == null) return null;
    for (Account a : accounts.values()) {
      if (a.email != null && a.email.equalsIgnoreCase(email.trim())) return a;
    }
    return null;
  }

  private static void checkEmail(String email) throws FirebaseAuthException {
    if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) {
      throw new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }
  }

  // ---- tasks completed on the main looper ----

  static <T> Task<T> done(T result) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    post(() -> source.setResult(result));
    return source.getTask();
  }

  static <T> Task<T> failed(Exception e) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    post(() -> source.setException(e));
    return source.getTask();
  }

  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
