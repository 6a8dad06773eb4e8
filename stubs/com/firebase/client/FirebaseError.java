// Stand-in for the legacy Firebase 2.x client (not served here): an error passed to a result handler.
package com.firebase.client;

public class FirebaseError {
  public static final int INVALID_EMAIL = -18;
  public static final int INVALID_PASSWORD = -16;
  public static final int USER_DOES_NOT_EXIST = -15;
  public static final int EMAIL_TAKEN = -19;
  public static final int UNKNOWN_ERROR = -999;

  private final int code;
  private final String message;
  private final String details;

  public FirebaseError(int code, String message) {
    this(code, message, "");
  }

  public FirebaseError(int code, String message, String details) {
    this.code = code;
    this.message = message;
    this.details = details;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public String getDetails() {
    return details;
  }

  @Override
  public String toString() {
    return "FirebaseError: " + message;
  }
}
