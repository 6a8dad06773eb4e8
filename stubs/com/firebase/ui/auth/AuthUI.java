// Stand-in for FirebaseUI Auth (not served here): builds the Intent of the stand-in e-mail sign-in screen.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {
  public static final String EMAIL_PROVIDER = "password";
  public static final String GOOGLE_PROVIDER = "google.com";
  public static final String FACEBOOK_PROVIDER = "facebook.com";

  /** The action of the sign-in screen; the result contract also names its class. */
  public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";
  static final String EXTRA_PROVIDERS = "extra_providers";
  static final String EXTRA_LOGO = "extra_logo";
  static final String EXTRA_THEME = "extra_theme";
  static final String EXTRA_PICKER_LAYOUT = "extra_picker_layout";

  private static final AuthUI INSTANCE = new AuthUI();

  private AuthUI() {}

  /**
   * One shared instance is returned without any FirebaseApp; FirebaseUI's getInstance() looks up
   * the default app and throws IllegalStateException when none is initialised.
   */
  public static AuthUI getInstance() {
    return INSTANCE;
  }

  public SignInIntentBuilder createSignInIntentBuilder() {
    return new SignInIntentBuilder();
  }

  public static final class SignInIntentBuilder {
    private final ArrayList<String> providers = new ArrayList<>();
    private int logo;
    private int theme;
    private AuthMethodPickerLayout pickerLayout;

    private SignInIntentBuilder() {}

    /**
     * A provider listed twice is kept twice here, whereas FirebaseUI rejects a repeated provider
     * with IllegalArgumentException.
     */
    public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
      providers.clear();
      for (IdpConfig config : configs) providers.add(config.getProviderId());
      return this;
    }

    public SignInIntentBuilder setLogo(int logo) {
      this.logo = logo;
      return this;
    }

    public SignInIntentBuilder setTheme(int theme) {
      this.theme = theme;
      return this;
    }

    public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout layout) {
      this.pickerLayout = layout;
      return this;
    }

    public Intent build() {
      Intent intent = new Intent(ACTION_SIGN_IN)
          .putStringArrayListExtra(EXTRA_PROVIDERS, providers)
          .putExtra(EXTRA_LOGO, logo)
          .putExtra(EXTRA_THEME, theme);
      if (pickerLayout != null) intent.putExtra(EXTRA_PICKER_LAYOUT, pickerLayout);
      return intent;
    }
  }

  public static final class IdpConfig {
    private final String providerId;
    private final List<String> permissions;

    private IdpConfig(String providerId, List<String> permissions) {
      this.providerId = providerId;
      this.permissions = permissions;
    }

    public String getProviderId() {
      return providerId;
    }

    public List<String> getPermissions() {
      return permissions;
    }

    public static class Builder {
      private final String providerId;
      List<String> permissions = new ArrayList<>();

      Builder(String providerId) {
        this.providerId = providerId;
      }

      public IdpConfig build() {
        return new IdpConfig(providerId, permissions);
      }
    }

    public static final class EmailBuilder extends Builder {
      public EmailBuilder() {
        super(EMAIL_PROVIDER);
      }
    }

    public static final class GoogleBuilder extends Builder {
      public GoogleBuilder() {
        super(GOOGLE_PROVIDER);
      }
    }

    public static final class FacebookBuilder extends Builder {
      public FacebookBuilder() {
        super(FACEBOOK_PROVIDER);
      }

      public FacebookBuilder setPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
        return this;
      }
    }
  }
}
