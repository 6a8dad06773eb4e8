// Stand-in for Firebase Realtime Database (not served here): the error thrown for bad paths, values and bean classes.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
  public DatabaseException(String message) {
    super(message);
  }

  public DatabaseException(String message, Throwable cause) {
    super(message, cause);
  }
}
