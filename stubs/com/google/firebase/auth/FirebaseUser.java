// Stand-in for Firebase Auth (not served here): the signed-in user of the in-memory account list.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
  private final LocalAccounts.Account account;

  FirebaseUser(LocalAccounts.Account account) {
    this.account = account;
  }

  @Override
  public String getUid() {
    return account.uid;
  }

  public boolean isAnonymous() {
    return account.email == null;
  }

  @Override
  public String getProviderId() {
    return "firebase";
  }

  @Override
  public String getDisplayName() {
    return account.displayName;
  }

  @Override
  public String getEmail() {
    return account.email;
  }

  @Override
  public Uri getPhotoUrl() {
    return account.photoUrl;
  }

  /** The "firebase" entry first, then the e-mail provider for e-mail accounts. */
  public List<? extends UserInfo> getProviderData() {
    List<UserInfo> out = new ArrayList<>();
    out.add(this);
    if (account.email != null) out.add(new ProviderInfo(this, "password"));
    return out;
  }

  /** Removes the account; if it is the current user, signs out. */
  public Task<Void> delete() {
    // Always succeeds here, completing on the main looper; Firebase Auth's delete can fail, for
    // example with FirebaseAuthRecentLoginRequiredException when the sign-in is not recent.
    return LocalAccounts.delete(account.uid);
  }

  @Override
  public String toString() {
    return "FirebaseUser(" + account.uid + (account.email != null ? ", " + account.email : ", anonymous") + ")";
  }

  private static final class ProviderInfo implements UserInfo {
    private final FirebaseUser user;
    private final String providerId;

    ProviderInfo(FirebaseUser user, String providerId) {
      this.user = user;
      this.providerId = providerId;
    }

    @Override
    public String getUid() {
      return user.getEmail();
    }

    @Override
    public String getProviderId() {
      return providerId;
    }

    @Override
    public String getDisplayName() {
      return user.getDisplayName();
    }

    @Override
    public String getEmail() {
      return user.getEmail();
    }

    @Override
    public Uri getPhotoUrl() {
      return user.getPhotoUrl();
    }
  }
}
