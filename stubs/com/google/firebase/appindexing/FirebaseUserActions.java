// Stand-in for Firebase App Indexing (not served here): start/end of a user action, as no-ops.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUserActions {
  private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

  private FirebaseUserActions() {}

  public static FirebaseUserActions getInstance() {
    return INSTANCE;
  }

  public Task<Void> start(Action action) {
    return Tasks.forResult(null);
  }

  public Task<Void> end(Action action) {
    return Tasks.forResult(null);
  }
}
