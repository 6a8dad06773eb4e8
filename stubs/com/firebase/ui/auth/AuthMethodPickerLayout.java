// Stand-in for FirebaseUI Auth (not served here): a custom provider-picker layout (kept; the stand-in screen draws its own views).
package com.firebase.ui.auth;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AuthMethodPickerLayout implements Serializable {
  private final int mainLayout;
  private final int tosPpView;
  private final Map<String, Integer> providerButtonIds;

  private AuthMethodPickerLayout(Builder builder) {
    mainLayout = builder.mainLayout;
    tosPpView = builder.tosPpView;
    providerButtonIds = new HashMap<>(builder.providerButtonIds);
  }

  public int getMainLayout() {
    return mainLayout;
  }

  public int getTosPpView() {
    return tosPpView;
  }

  public Map<String, Integer> getProvidersButton() {
    return providerButtonIds;
  }

  public static class Builder {
    private final int mainLayout;
    private int tosPpView = -1;
    private final Map<String, Integer> providerButtonIds = new HashMap<>();

    public Builder(int mainLayout) {
      this.mainLayout = mainLayout;
    }

    public Builder setEmailButtonId(int id) {
      providerButtonIds.put(AuthUI.EMAIL_PROVIDER, id);
      return this;
    }

    public Builder setGoogleButtonId(int id) {
      providerButtonIds.put(AuthUI.GOOGLE_PROVIDER, id);
      return this;
    }

    public Builder setFacebookButtonId(int id) {
      providerButtonIds.put(AuthUI.FACEBOOK_PROVIDER, id);
      return this;
    }

    public Builder setTosAndPrivacyPolicyId(int id) {
      tosPpView = id;
      return this;
    }

    /**
     * build() accepts a builder with no provider button ids here, whereas FirebaseUI throws
     * IllegalArgumentException when no button is configured.
     */
    public AuthMethodPickerLayout build() {
      return new AuthMethodPickerLayout(this);
    }
  }
}
