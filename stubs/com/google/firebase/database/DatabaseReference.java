// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree (child, push, set, update, remove).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
  private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
  private static final SecureRandom RANDOM = new SecureRandom();
  private static long lastPushTime;
  private static final int[] lastRandom = new int[12];

  DatabaseReference(List<String> path) {
    super(Collections.unmodifiableList(path));
  }

  public DatabaseReference child(String pathString) {
    return new DatabaseReference(InMemoryTree.concat(path, InMemoryTree.parsePath(pathString)));
  }

  /** A child with a new key: 8 characters of time then 12 of randomness, so keys sort by creation. */
  public DatabaseReference push() {
    return child(nextPushKey());
  }

  private static synchronized String nextPushKey() {
    long now = System.currentTimeMillis();
    boolean sameTime = now == lastPushTime;
    lastPushTime = now;
    char[] key = new char[20];
    for (int i = 7; i >= 0; i--) {
      key[i] = PUSH_CHARS.charAt((int) (now % 64));
      now /= 64;
    }
    if (!sameTime) {
      for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
    } else {
      int i = 11;
      while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
      if (i >= 0) lastRandom[i]++;
    }
    for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
    return new String(key);
  }

  public String getKey() {
    return path.isEmpty() ? null : path.get(path.size() - 1);
  }

  public Task<Void> setValue(Object value) {
    Map<List<String>, Object> writes = new LinkedHashMap<>();
    writes.put(path, Values.canonical(value));
    return InMemoryTree.write(writes);
  }

  /** Keys may be paths ("a/b"); each one replaces the value at that path, the rest is kept. */
  public Task<Void> updateChildren(Map<String, Object> update) {
    Map<List<String>, Object> writes = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : update.entrySet()) {
      writes.put(InMemoryTree.concat(path, InMemoryTree.parsePath(e.getKey())), Values.canonical(e.getValue()));
    }
    return InMemoryTree.write(writes);
  }

  public Task<Void> removeValue() {
    return setValue(null);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return "https://in-memory.firebaseio.local/" + String.join("/", path);
  }
}
