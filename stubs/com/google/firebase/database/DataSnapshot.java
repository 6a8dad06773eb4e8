// Stand-in for Firebase Realtime Database (not served here): an immutable copy of the data at a location or query.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
  private final DatabaseReference ref;
  private final Object value; // stored form; a map keeps the children in key or query order

  DataSnapshot(DatabaseReference ref, Object value) {
    this.ref = ref;
    this.value = value;
  }

  public boolean exists() {
    return value != null;
  }

  public DataSnapshot child(String path) {
    List<String> parts = InMemoryTree.parsePath(path);
    return new DataSnapshot(ref.child(path), Values.getAt(value, parts));
  }

  public boolean hasChild(String path) {
    return child(path).exists();
  }

  public boolean hasChildren() {
    return getChildrenCount() > 0;
  }

  public long getChildrenCount() {
    return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
  }

  /**
   * Each call gives a new Iterable, and that Iterable hands out one shared iterator, so both
   * `for (c : s.getChildren())` and `it = s.getChildren(); while (it.iterator().hasNext())
   * it.iterator().next()` visit every child once, in order.
   */
  public Iterable<DataSnapshot> getChildren() {
    final List<DataSnapshot> children = new ArrayList<>();
    if (value instanceof Map) {
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
      }
    }
    return new Iterable<DataSnapshot>() {
      private Iterator<DataSnapshot> shared;

      @Override
      public Iterator<DataSnapshot> iterator() {
        if (shared == null) shared = Collections.unmodifiableList(children).iterator();
        return shared;
      }
    };
  }

  public String getKey() {
    return ref.getKey();
  }

  public DatabaseReference getRef() {
    return ref;
  }

  /** HashMap, ArrayList, String, Long, Double, Boolean or null. */
  public Object getValue() {
    return Values.toPlain(value);
  }

  public <T> T getValue(Class<T> valueType) {
    return BeanMapper.convert(value, valueType);
  }

  @Override
  public String toString() {
    return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
  }
}
