// Stand-in for Firebase Realtime Database (not served here): a query (orderByChild, equalTo, startAt, limitToLast) and its listeners.
package com.google.firebase.database;

import java.util.List;

public class Query {
  final List<String> path;
  List<String> orderByChild; // path of the order value inside each child; null orders by key
  boolean hasEqualTo;
  Object equalTo;
  boolean hasStartAt;
  Object startAt;
  int limitToLast;

  Query(List<String> path) {
    this.path = path;
  }

  private Query copy() {
    Query q = new Query(path);
    q.orderByChild = orderByChild;
    q.hasEqualTo = hasEqualTo;
    q.equalTo = equalTo;
    q.hasStartAt = hasStartAt;
    q.startAt = startAt;
    q.limitToLast = limitToLast;
    return q;
  }

  boolean isPlain() {
    return orderByChild == null && !hasEqualTo && !hasStartAt && limitToLast == 0;
  }

  /**
   * A later orderByChild silently replaces an earlier one. Firebase throws when orderBy calls are
   * combined.
   */
  public Query orderByChild(String childPath) {
    Query q = copy();
    q.orderByChild = InMemoryTree.parsePath(childPath);
    return q;
  }

  public Query equalTo(String value) {
    Query q = copy();
    q.hasEqualTo = true;
    q.equalTo = value;
    return q;
  }

  public Query startAt(double value) {
    Query q = copy();
    q.hasStartAt = true;
    q.startAt = Values.number(value);
    return q;
  }

  /**
   * A second limitToLast replaces the first here. Firebase throws when a limit was already set.
   */
  public Query limitToLast(int limit) {
    if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
    Query q = copy();
    q.limitToLast = limit;
    return q;
  }

  public ValueEventListener addValueEventListener(ValueEventListener listener) {
    InMemoryTree.addValueListener(this, listener);
    return listener;
  }

  public void addListenerForSingleValueEvent(ValueEventListener listener) {
    InMemoryTree.addSingleValueListener(this, listener);
  }

  public ChildEventListener addChildEventListener(ChildEventListener listener) {
    InMemoryTree.addChildListener(this, listener);
    return listener;
  }

  public void removeEventListener(ValueEventListener listener) {
    InMemoryTree.removeListener(listener);
  }

  public void removeEventListener(ChildEventListener listener) {
    InMemoryTree.removeListener(listener);
  }

  public DatabaseReference getRef() {
    return new DatabaseReference(path);
  }
}
