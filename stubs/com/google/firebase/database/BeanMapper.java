// Stand-in for Firebase Realtime Database (not served here): the reflective bean mapper, with Firebase's naming rules.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writing: public getters (getX / isX, the name with its leading capitals lower-cased, so getGDPR
 * is "gdpr") and public fields; @PropertyName renames, @Exclude skips. Reading: a no-argument
 * constructor, then for each stored key a setter, a public field, the backing field of the getter
 * of that name, or a declared field of exactly that name (Kotlin vals). Unknown keys are ignored.
 */
final class BeanMapper {
  private static final Map<Class<?>, Props> CACHE = new ConcurrentHashMap<>();

  private BeanMapper() {}

  // ---- writing ----

  static Map<String, Object> serialize(Object bean) {
    Class<?> cls = bean.getClass();
    Map<String, Object> out = new LinkedHashMap<>();
    try {
      for (Method m : props(cls).getters) {
        String name = getterName(m);
        // A second getter that maps to a name already taken is skipped, so the first one found
        // wins. Firebase throws on conflicting getters for one name.
        if (!out.containsKey(name)) out.put(name, m.invoke(bean));
      }
      for (Field f : cls.getFields()) {
        int mod = f.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
        String name = fieldName(f);
        if (!out.containsKey(name)) out.put(name, f.get(bean));
      }
    } catch (IllegalAccessException e) {
      throw new DatabaseException("Could not serialize " + cls.getName(), e);
    } catch (InvocationTargetException e) {
      throw new DatabaseException("Could not serialize " + cls.getName(), e.getCause());
    }
    return out;
  }

  // ---- reading ----

  @SuppressWarnings("unchecked")
  static <T> T convert(Object value, Class<T> cls) {
    return (T) convert(value, (Type) cls);
  }

  private static Object convert(Object value, Type type) {
    if (value == null) return null;
    Class<?> raw = rawClass(type);
    if (raw == Object.class) return Values.toPlain(value);
    if (raw.isPrimitive()) raw = box(raw);
    if (raw == String.class) {
      if (value instanceof String) return value;
      throw fail(value, "String");
    }
    if (raw == Boolean.class) {
      if (value instanceof Boolean) return value;
      throw fail(value, "boolean");
    }
    if (Number.class.isAssignableFrom(raw)) return number(value, raw);
    if (raw.isEnum()) {
      if (!(value instanceof String)) throw fail(value, raw.getName());
      for (Object constant : raw.getEnumConstants()) {
        if (((Enum<?>) constant).name().equals(value)) return constant;
      }
      throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
    }
    if (Map.class.isAssignableFrom(raw)) {
      if (!(value instanceof Map)) throw fail(value, "Map");
      Type valueType = typeArgument(type, 1);
      Map<String, Object> out = new HashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        out.put((String) e.getKey(), convert(e.getValue(), valueType));
      }
      return out;
    }
    // Arrays and Sets are filled here. Firebase refuses to deserialize to arrays or to collections
    // other than List, and throws.
    if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
      if (!(value instanceof Map) || !Values.isArrayLike((Map<?, ?>) value)) throw fail(value, "List");
      List<?> plain = (List<?>) Values.toPlain(value);
      Type itemType = raw.isArray() ? componentType(type) : typeArgument(type, 0);
      List<Object> items = new ArrayList<>();
      for (int i = 0; i < plain.size(); i++) {
        items.add(convert(Values.getAt(value, java.util.Collections.singletonList(String.valueOf(i))), itemType));
      }
      if (raw.isArray()) {
        Object array = Array.newInstance(rawClass(itemType), items.size());
        for (int i = 0; i < items.size(); i++) Array.set(array, i, items.get(i));
        return array;
      }
      if (Set.class.isAssignableFrom(raw)) return new HashSet<>(items);
      return items;
    }
    if (!(value instanceof Map)) throw fail(value, raw.getName());
    return toBean((Map<?, ?>) value, raw);
  }

  private static Object number(Object value, Class<?> target) {
    if (!(value instanceof Number)) throw fail(value, target.getSimpleName());
    Number n = (Number) value;
    if (target == Integer.class) {
      // Only a Long is range-checked here, so a Double beyond the int range is truncated by
      // intValue. Firebase throws for that Double as well.
      if (n instanceof Long && (n.longValue() < Integer.MIN_VALUE || n.longValue() > Integer.MAX_VALUE)) {
        throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
      }
      return n.intValue();
    }
    if (target == Long.class) return n.longValue();
    if (target == Double.class) return n.doubleValue();
    if (target == Float.class) return n.floatValue();
    // Short and Byte targets are narrowed here. Firebase throws instead, because it does not
    // deserialize to short or byte.
    if (target == Short.class) return n.shortValue();
    if (target == Byte.class) return n.byteValue();
    return n;
  }

  private static Object toBean(Map<?, ?> map, Class<?> cls) {
    Props props = props(cls);
    if (props.constructor == null) {
      throw new DatabaseException("Class " + cls.getName()
          + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
    }
    try {
      Object bean = props.constructor.newInstance();
      for (Map.Entry<?, ?> e : map.entrySet()) {
        String key = (String) e.getKey();
        Method setter = props.setters.get(key);
        if (setter != null) {
          setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
          continue;
        }
        Field field = props.fields.get(key);
        // A key with neither setter nor field is dropped silently here. Firebase logs a warning
        // for it unless the class carries @IgnoreExtraProperties.
        if (field != null) field.set(bean, convert(e.getValue(), field.getGenericType()));
      }
      return bean;
    } catch (InstantiationException | IllegalAccessException e) {
      throw new DatabaseException("Could not deserialize object of class " + cls.getName(), e);
    } catch (InvocationTargetException e) {
      throw new DatabaseException("Could not deserialize object of class " + cls.getName(), e.getCause());
    }
  }

  // ---- class properties ----

  private static final class Props {
    Constructor<?> constructor;
    final List<Method> getters = new ArrayList<>();
    final Map<String, Method> setters = new HashMap<>();
    final Map<String, Field> fields = new HashMap<>();
  }

  private static Props props(Class<?> cls) {
    Props cached = CACHE.get(cls);
    if (cached != null) return cached;
    Props p = new Props();
    try {
      p.constructor = cls.getDeclaredConstructor();
      p.constructor.setAccessible(true);
    } catch (NoSuchMethodException e) {
      p.constructor = null;
    }
    for (Method m : cls.getMethods()) {
      if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic()
          || m.getDeclaringClass() == Object.class || m.isAnnotationPresent(Exclude.class)) {
        continue;
      }
      String name = m.getName();
      if (m.getParameterCount() == 0 && m.getReturnType() != void.class && propertyPart(m) != null) {
        p.getters.add(m);
      } else if (m.getParameterCount() == 1 && name.startsWith("set") && name.length() > 3) {
        PropertyName pn = m.getAnnotation(PropertyName.class);
        String key = pn != null ? pn.value() : lowerLeadingCapitals(name.substring(3));
        if (!p.setters.containsKey(key)) p.setters.put(key, m);
      }
    }
    // Fields a stored key may fill, weakest first so that stronger matches overwrite them:
    // declared fields by their own name, backing fields of getters, then public fields.
    List<Field> declared = new ArrayList<>();
    for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) declared.add(f);
      }
    }
    // Private declared fields become write targets by name here. Firebase fills only setters and
    // public fields.
    for (Field f : declared) {
      if (f.isAnnotationPresent(Exclude.class)) continue;
      f.setAccessible(true);
      p.fields.putIfAbsent(f.getName(), f);
      PropertyName pn = f.getAnnotation(PropertyName.class);
      if (pn != null) p.fields.put(pn.value(), f);
    }
    for (Method getter : p.getters) {
      Field backing = backingField(declared, getter);
      if (backing != null) p.fields.put(getterName(getter), backing);
    }
    for (Field f : cls.getFields()) {
      if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Exclude.class)) continue;
      p.fields.put(fieldName(f), f);
    }
    CACHE.put(cls, p);
    return p;
  }

  /** "X" of getX(), or of isX() when it returns a boolean; null when the method is no getter. */
  private static String propertyPart(Method m) {
    String name = m.getName();
    if (name.startsWith("get") && name.length() > 3) return name.substring(3);
    Class<?> r = m.getReturnType();
    if (name.startsWith("is") && name.length() > 2 && (r == boolean.class || r == Boolean.class)) {
      return name.substring(2);
    }
    return null;
  }

  private static String getterName(Method m) {
    PropertyName pn = m.getAnnotation(PropertyName.class);
    return pn != null ? pn.value() : lowerLeadingCapitals(propertyPart(m));
  }

  private static String fieldName(Field f) {
    PropertyName pn = f.getAnnotation(PropertyName.class);
    return pn != null ? pn.value() : f.getName();
  }

  /** The field behind a getter as Kotlin names it: getMaxCalls -> maxCalls or MaxCalls, isNew -> isNew. */
  private static Field backingField(List<Field> declared, Method getter) {
    String part = propertyPart(getter);
    String[] candidates = getter.getName().startsWith("is")
        ? new String[] {getter.getName(), lowerFirst(part), part}
        : new String[] {lowerFirst(part), part, lowerLeadingCapitals(part)};
    for (String candidate : candidates) {
      for (Field f : declared) {
        if (f.getName().equals(candidate)) return f;
      }
    }
    return null;
  }

  static String lowerLeadingCapitals(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
      chars[i] = Character.toLowerCase(chars[i]);
    }
    return new String(chars);
  }

  private static String lowerFirst(String s) {
    return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  // ---- types ----

  private static Class<?> rawClass(Type type) {
    if (type instanceof Class) return (Class<?>) type;
    if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
    if (type instanceof GenericArrayType) {
      return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
    }
    return Object.class;
  }

  private static Type typeArgument(Type type, int index) {
    if (type instanceof ParameterizedType) {
      Type[] args = ((ParameterizedType) type).getActualTypeArguments();
      if (index < args.length) {
        Type arg = args[index];
        if (arg instanceof java.lang.reflect.WildcardType) {
          return ((java.lang.reflect.WildcardType) arg).getUpperBounds()[0];
        }
        return arg;
      }
    }
    return Object.class;
  }

  private static Type componentType(Type type) {
    if (type instanceof GenericArrayType) return ((GenericArrayType) type).getGenericComponentType();
    return ((Class<?>) type).getComponentType();
  }

  private static Class<?> box(Class<?> c) {
    if (c == int.class) return Integer.class;
    if (c == long.class) return Long.class;
    if (c == double.class) return Double.class;
    if (c == float.class) return Float.class;
    if (c == boolean.class) return Boolean.class;
    if (c == short.class) return Short.class;
    if (c == byte.class) return Byte.class;
    if (c == char.class) return Character.class;
    return c;
  }

  private static DatabaseException fail(Object value, String target) {
    String from = value instanceof Map ? "java.util.HashMap" : value.getClass().getName();
    return new DatabaseException("Failed to convert value of type " + from + " to " + target);
  }
}
