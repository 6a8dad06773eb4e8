// Stand-in for Firebase Realtime Database (not served here): ServerValue.TIMESTAMP, replaced by the current time when written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
  public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

  private ServerValue() {}
}
