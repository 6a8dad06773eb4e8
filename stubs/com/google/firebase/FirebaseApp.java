// Stand-in for Firebase core (not served here): FirebaseApp, which only keeps the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
  private static FirebaseApp defaultApp;
  private final Context context;

  private FirebaseApp(Context context) {
    this.context = context;
  }

  public static synchronized FirebaseApp initializeApp(Context context) {
    if (defaultApp == null) defaultApp = new FirebaseApp(context.getApplicationContext());
    return defaultApp;
  }

  /**
   * The real SDK is started by a provider merged into the manifest; here the default app is made
   * on first use from the running Application.
   */
  public static synchronized FirebaseApp getInstance() {
    if (defaultApp == null) {
      try {
        Context app = (Context) Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null);
        if (app != null) defaultApp = new FirebaseApp(app);
      } catch (ReflectiveOperationException ignored) {
        // no application yet
      }
    }
    if (defaultApp == null) {
      throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
    }
    return defaultApp;
  }

  public Context getApplicationContext() {
    return context;
  }
}
