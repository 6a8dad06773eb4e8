// Stand-in for Firebase Auth (not served here): anonymous and e-mail sign-in against an in-memory account list; provider credentials fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
  private static final FirebaseAuth INSTANCE = new FirebaseAuth();
  private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

  public interface AuthStateListener {
    void onAuthStateChanged(FirebaseAuth auth);
  }

  private FirebaseAuth() {}

  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  public FirebaseUser getCurrentUser() {
    return LocalAccounts.currentUser();
  }

  public Task<AuthResult> signInAnonymously() {
    return LocalAccounts.done(new AuthResult(LocalAccounts.signInAnonymously()));
  }

  public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
    try {
      return LocalAccounts.done(new AuthResult(LocalAccounts.signIn(email, password)));
    } catch (FirebaseAuthException e) {
      return LocalAccounts.failed(e);
    }
  }

  public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
    try {
      return LocalAccounts.done(new AuthResult(LocalAccounts.create(email, password)));
    } catch (FirebaseAuthException e) {
      return LocalAccounts.failed(e);
    }
  }

  /** No provider can vouch for a credential here, so this always fails. */
  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    return LocalAccounts.failed(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
        "The " + credential.getProvider() + " credential can't be verified: no sign-in provider is reachable here."));
  }

  public void signOut() {
    LocalAccounts.signOut();
  }

  /** The listener hears the current state once, then every sign-in and sign-out, on the main looper. */
  public void addAuthStateListener(AuthStateListener listener) {
    listeners.add(listener);
    LocalAccounts.post(() -> {
      if (listeners.contains(listener)) listener.onAuthStateChanged(this);
    });
  }

  public void removeAuthStateListener(AuthStateListener listener) {
    listeners.remove(listener);
  }

  void notifyListeners() {
    for (AuthStateListener listener : listeners) {
      LocalAccounts.post(() -> {
        if (listeners.contains(listener)) listener.onAuthStateChanged(this);
      });
    }
  }

  void clearListeners() {
    listeners.clear();
  }
}
