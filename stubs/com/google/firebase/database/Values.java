// Stand-in for Firebase Realtime Database (not served here): the stored value forms (Long/Double/String/Boolean/ordered maps), key and value order.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Values in the tree are null (absent), String, Long, Double, Boolean, or a non-empty
 * TreeMap<String, Object> in key order. Lists are stored as maps with keys "0", "1", ...
 */
final class Values {
  private static final Pattern INT_KEY = Pattern.compile("-?(0|[1-9][0-9]{0,9})");
  private static final Pattern INDEX_KEY = Pattern.compile("0|[1-9][0-9]{0,9}");

  /** Keys that read as 32-bit integers come first, in numeric order, then the rest as strings. */
  static final Comparator<String> KEY_ORDER = (a, b) -> {
    Integer ia = intKey(a);
    Integer ib = intKey(b);
    if (ia != null && ib != null) {
      int c = Integer.compare(ia, ib);
      return c != 0 ? c : a.compareTo(b);
    }
    if (ia != null) return -1;
    if (ib != null) return 1;
    return a.compareTo(b);
  };

  private Values() {}

  static TreeMap<String, Object> newNode() {
    return new TreeMap<>(KEY_ORDER);
  }

  private static Integer intKey(String key) {
    if (!INT_KEY.matcher(key).matches()) return null;
    long value = Long.parseLong(key);
    return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
  }

  static void checkKey(String key) {
    if (key.isEmpty() || key.matches(".*[.#$\\[\\]/].*")) {
      throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
    }
  }

  /** Any value a caller may write, turned into the stored form (beans through BeanMapper). */
  static Object canonical(Object value) {
    if (value == null) return null;
    if (value instanceof String || value instanceof Boolean) return value;
    if (value instanceof Number) return number((Number) value);
    if (value instanceof Character || value instanceof Enum) {
      return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
    }
    if (value instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) value;
      if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
        return System.currentTimeMillis();
      }
      TreeMap<String, Object> node = newNode();
      for (Map.Entry<?, ?> e : map.entrySet()) {
        if (!(e.getKey() instanceof String)) {
          throw new DatabaseException("Maps with non-string keys are not supported");
        }
        String key = (String) e.getKey();
        checkKey(key);
        Object child = canonical(e.getValue());
        if (child != null) node.put(key, child);
      }
      return node.isEmpty() ? null : node;
    }
    if (value instanceof Collection || value.getClass().isArray()) {
      List<Object> items = new ArrayList<>();
      if (value instanceof Collection) {
        items.addAll((Collection<?>) value);
      } else {
        for (int i = 0; i < Array.getLength(value); i++) items.add(Array.get(value, i));
      }
      TreeMap<String, Object> node = newNode();
      for (int i = 0; i < items.size(); i++) {
        Object child = canonical(items.get(i));
        if (child != null) node.put(String.valueOf(i), child);
      }
      return node.isEmpty() ? null : node;
    }
    return canonical(BeanMapper.serialize(value));
  }

  /** Whole numbers are kept as Long, the others as Double. */
  static Object number(Number n) {
    if (n instanceof Double || n instanceof Float || n instanceof java.math.BigDecimal) {
      double d = n.doubleValue();
      if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
      return d;
    }
    return n.longValue();
  }

  static Object deepCopy(Object value) {
    if (!(value instanceof Map)) return value;
    TreeMap<String, Object> copy = newNode();
    for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
      copy.put((String) e.getKey(), deepCopy(e.getValue()));
    }
    return copy;
  }

  static Object getAt(Object node, List<String> path) {
    Object current = node;
    for (String key : path) {
      if (!(current instanceof Map)) return null;
      current = ((Map<?, ?>) current).get(key);
    }
    return current;
  }

  /** Maps whose keys are all indexes, and not too sparse, read back as lists. */
  static boolean isArrayLike(Map<?, ?> map) {
    long max = -1;
    for (Object key : map.keySet()) {
      if (!INDEX_KEY.matcher((String) key).matches()) return false;
      max = Math.max(max, Long.parseLong((String) key));
    }
    return max < 2L * map.size();
  }

  /** The plain form handed out by getValue(): HashMap, ArrayList, String, Long, Double, Boolean. */
  static Object toPlain(Object value) {
    if (!(value instanceof Map)) return value;
    Map<?, ?> map = (Map<?, ?>) value;
    if (isArrayLike(map)) {
      List<Object> list = new ArrayList<>();
      for (Map.Entry<?, ?> e : map.entrySet()) {
        int index = Integer.parseInt((String) e.getKey());
        while (list.size() < index) list.add(null);
        list.add(toPlain(e.getValue()));
      }
      return list;
    }
    Map<String, Object> plain = new HashMap<>();
    for (Map.Entry<?, ?> e : map.entrySet()) plain.put((String) e.getKey(), toPlain(e.getValue()));
    return plain;
  }

  /** Query order of child values: null, false, true, numbers, strings, then objects. */
  static int compareValues(Object a, Object b) {
    int ra = rank(a);
    int rb = rank(b);
    if (ra != rb) return Integer.compare(ra, rb);
    if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
    if (a instanceof Number) {
      if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
    if (a instanceof String) return ((String) a).compareTo((String) b);
    return 0;
  }

  private static int rank(Object v) {
    if (v == null) return 0;
    if (v instanceof Boolean) return 1;
    if (v instanceof Number) return 2;
    if (v instanceof String) return 3;
    return 4;
  }
}
