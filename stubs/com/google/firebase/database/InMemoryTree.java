// Stand-in for Firebase Realtime Database (not served here): an in-memory tree shared by the whole process, with its listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The one tree of the process (new and legacy clients both use it). It starts with the seed
 * (see Seed). Every event and task completion is posted to the main looper, as on a device.
 */
public final class InMemoryTree {
  static final List<String> EMPTY_PATH = Collections.emptyList();

  private static final Object LOCK = new Object();
  private static Object root;
  private static boolean seeded;
  private static final List<Registration> registrations = new ArrayList<>();

  private InMemoryTree() {}

  /** Empties the tree back to the seed and drops every listener (for tests). */
  public static void reset() {
    synchronized (LOCK) {
      root = null;
      seeded = false;
      for (Registration r : registrations) r.active = false;
      registrations.clear();
    }
  }

  private static final class Registration {
    final Query query;
    final Object listener;
    volatile boolean active = true;
    Object last; // value listeners: the last value sent; child listeners: the last children

    Registration(Query query, Object listener) {
      this.query = query;
      this.listener = listener;
    }
  }

  // ---- paths ----

  static List<String> parsePath(String path) {
    List<String> out = new ArrayList<>();
    if (path == null) return out;
    for (String part : path.split("/")) {
      if (part.isEmpty()) continue;
      Values.checkKey(part);
      out.add(part);
    }
    return out;
  }

  static List<String> concat(List<String> base, List<String> more) {
    List<String> out = new ArrayList<>(base);
    out.addAll(more);
    return Collections.unmodifiableList(out);
  }

  private static boolean overlaps(List<String> a, List<String> b) {
    int n = Math.min(a.size(), b.size());
    return a.subList(0, n).equals(b.subList(0, n));
  }

  // ---- reading ----

  private static Object root() {
    if (!seeded) {
      seeded = true;
      root = Values.canonical(Seed.data());
    }
    return root;
  }

  /** A private copy of what the query sees: the node, or its selected children in query order. */
  private static Object evaluate(Query q) {
    Object node = Values.getAt(root(), q.path);
    if (q.isPlain()) return Values.deepCopy(node);
    if (!(node instanceof Map)) return null;
    List<Map.Entry<String, Object>> entries = new ArrayList<>();
    for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
      @SuppressWarnings("unchecked") Map.Entry<String, Object> entry = (Map.Entry<String, Object>) e;
      entries.add(entry);
    }
    entries.sort((a, b) -> {
      int c = Values.compareValues(orderValue(q, a), orderValue(q, b));
      return c != 0 ? c : Values.KEY_ORDER.compare(a.getKey(), b.getKey());
    });
    List<Map.Entry<String, Object>> selected = new ArrayList<>();
    for (Map.Entry<String, Object> e : entries) {
      Object v = orderValue(q, e);
      if (q.hasEqualTo && Values.compareValues(v, q.equalTo) != 0) continue;
      if (q.hasStartAt && Values.compareValues(v, q.startAt) < 0) continue;
      selected.add(e);
    }
    if (q.limitToLast > 0 && selected.size() > q.limitToLast) {
      selected = selected.subList(selected.size() - q.limitToLast, selected.size());
    }
    if (selected.isEmpty()) return null;
    Map<String, Object> out = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : selected) out.put(e.getKey(), Values.deepCopy(e.getValue()));
    return out;
  }

  private static Object orderValue(Query q, Map.Entry<String, Object> child) {
    if (q.orderByChild == null) return child.getKey();
    return Values.getAt(child.getValue(), q.orderByChild);
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> childrenOf(Object value) {
    Map<String, Object> out = new LinkedHashMap<>();
    if (value instanceof Map) out.putAll((Map<String, Object>) value);
    return out;
  }

  // ---- listeners ----

  static void addValueListener(Query q, ValueEventListener listener) {
    synchronized (LOCK) {
      Registration r = new Registration(q, listener);
      final Object value = evaluate(q);
      r.last = value;
      registrations.add(r);
      post(() -> {
        if (r.active) listener.onDataChange(new DataSnapshot(q.getRef(), value));
      });
    }
  }

  static void addSingleValueListener(Query q, ValueEventListener listener) {
    synchronized (LOCK) {
      final Object value = evaluate(q);
      post(() -> listener.onDataChange(new DataSnapshot(q.getRef(), value)));
    }
  }

  static void addChildListener(Query q, ChildEventListener listener) {
    synchronized (LOCK) {
      Registration r = new Registration(q, listener);
      Map<String, Object> children = childrenOf(evaluate(q));
      r.last = children;
      registrations.add(r);
      String previous = null;
      for (Map.Entry<String, Object> e : children.entrySet()) {
        final DataSnapshot snapshot = new DataSnapshot(q.getRef().child(e.getKey()), e.getValue());
        final String prev = previous;
        post(() -> {
          if (r.active) listener.onChildAdded(snapshot, prev);
        });
        previous = e.getKey();
      }
    }
  }

  static void removeListener(Object listener) {
    synchronized (LOCK) {
      // Every registration of this listener is removed, whichever query it was added on. Firebase
      // removes it only from the query that removeEventListener is called on.
      for (int i = registrations.size() - 1; i >= 0; i--) {
        Registration r = registrations.get(i);
        if (r.listener == listener) {
          r.active = false;
          registrations.remove(i);
        }
      }
    }
  }

  // ---- writing ----

  /** Writes each (path, stored value) pair, then tells the listeners whose data changed. */
  static Task<Void> write(Map<List<String>, Object> writes) {
    synchronized (LOCK) {
      Object tree = root();
      for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
        tree = setIn(tree, w.getKey(), 0, w.getValue());
      }
      root = tree;
      for (Registration r : new ArrayList<>(registrations)) {
        boolean touched = false;
        for (List<String> path : writes.keySet()) touched |= overlaps(path, r.query.path);
        if (touched) deliverChanges(r);
      }
      TaskCompletionSource<Void> done = new TaskCompletionSource<>();
      // The task always succeeds, one main-looper turn later. Firebase completes it when the
      // server confirms the write and fails it when the write is rejected.
      post(() -> done.setResult(null));
      return done.getTask();
    }
  }

  private static Object setIn(Object node, List<String> path, int index, Object value) {
    if (index == path.size()) return value;
    Map<String, Object> map;
    if (node instanceof Map) {
      @SuppressWarnings("unchecked") Map<String, Object> existing = (Map<String, Object>) node;
      map = existing;
    } else {
      map = Values.newNode();
    }
    String key = path.get(index);
    Object child = setIn(map.get(key), path, index + 1, value);
    if (child == null) map.remove(key);
    else map.put(key, child);
    return map.isEmpty() ? null : map;
  }

  private static void deliverChanges(Registration r) {
    Object value = evaluate(r.query);
    if (r.listener instanceof ValueEventListener) {
      if (Objects.equals(value, r.last)) return;
      r.last = value;
      ValueEventListener listener = (ValueEventListener) r.listener;
      post(() -> {
        if (r.active) listener.onDataChange(new DataSnapshot(r.query.getRef(), value));
      });
      return;
    }
    ChildEventListener listener = (ChildEventListener) r.listener;
    @SuppressWarnings("unchecked") Map<String, Object> before = (Map<String, Object>) r.last;
    Map<String, Object> after = childrenOf(value);
    r.last = after;
    DatabaseReference ref = r.query.getRef();
    for (Map.Entry<String, Object> e : before.entrySet()) {
      if (!after.containsKey(e.getKey())) {
        DataSnapshot gone = new DataSnapshot(ref.child(e.getKey()), e.getValue());
        post(() -> {
          if (r.active) listener.onChildRemoved(gone);
        });
      }
    }
    String previous = null;
    // Only added and changed children are reported. A child whose position in an ordered query
    // changes never gets onChildMoved here, as it would in Firebase.
    for (Map.Entry<String, Object> e : after.entrySet()) {
      final String prev = previous;
      final DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
      if (!before.containsKey(e.getKey())) {
        post(() -> {
          if (r.active) listener.onChildAdded(snapshot, prev);
        });
      } else if (!Objects.equals(before.get(e.getKey()), e.getValue())) {
        post(() -> {
          if (r.active) listener.onChildChanged(snapshot, prev);
        });
      }
      previous = e.getKey();
    }
  }

  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
