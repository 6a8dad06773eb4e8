// Stand-in for Firebase Instance ID (not served here): one made-up id and token per process, given on the main looper.
package com.google.firebase.iid;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseInstanceId {
  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
  /**
   * The id is random for each process here, whereas Firebase keeps an instance ID across app
   * restarts until deleted.
   */
  private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
  private final String token = id + ":local-" + UUID.randomUUID().toString().replace("-", "");

  private FirebaseInstanceId() {}

  public static FirebaseInstanceId getInstance() {
    return INSTANCE;
  }

  public Task<InstanceIdResult> getInstanceId() {
    TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
    InstanceIdResult result = new InstanceIdResult() {
      @Override
      public String getId() {
        return id;
      }

      @Override
      public String getToken() {
        return token;
      }
    };
    new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
    return source.getTask();
  }
}
