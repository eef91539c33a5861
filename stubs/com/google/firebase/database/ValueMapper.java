// Part of the stand-in for Firebase Realtime Database: turns app values and beans into the
// in-memory tree's nodes (sorted maps, String, Long, Double, Boolean) and back.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts between app objects and tree nodes by reflection. toTree normalizes numbers, drops
 * empty maps and reads beans through public getters and fields. fromTree checks a node against the
 * requested type and fills beans through a no-argument constructor, setters and public fields.
 * Every map node it builds orders its keys by KEY_ORDER.
 */
final class ValueMapper {

    private static final String TAG = "ValueMapper";

    /** Keys that are 32-bit integers come first in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private ValueMapper() {
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?[1-9][0-9]{0,9}|0")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }

    /**
     * A value given to setValue/updateChildren as a tree node: null and empty maps are "nothing",
     * whole numbers become Long, the TIMESTAMP placeholder becomes the current time, and other
     * objects become a map of their public getters and fields.
     */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) <= (1L << 53)) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // Any other object, a List included, is read as a bean in this stub. A List therefore
        // gives properties from its getters, not children keyed by index as in Firebase. An object
        // with no properties becomes nothing here, where Firebase throws.
        return toTree(beanProperties(value));
    }

    private static Map<String, Object> beanProperties(Object bean) {
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                        || method.getDeclaringClass() == Object.class || method.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                String name = method.getName();
                String property;
                if (name.startsWith("get") && name.length() > 3) {
                    property = propertyName(name.substring(3));
                } else if (name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    property = propertyName(name.substring(2));
                } else {
                    continue;
                }
                method.setAccessible(true);
                properties.put(property, method.invoke(bean));
            }
            for (Field field : bean.getClass().getFields()) {
                if (isMappedField(field) && !properties.containsKey(field.getName())) {
                    properties.put(field.getName(), field.get(bean));
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Could not serialize object of class " + bean.getClass().getName(), e);
        }
        return properties;
    }

    /** "DisplayName" -> "displayName", "URL" -> "url". */
    private static String propertyName(String suffix) {
        char[] chars = suffix.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static boolean isMappedField(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                && !field.isAnnotationPresent(Exclude.class);
    }

    /** A tree node as plain Java values, with maps copied into HashMaps the caller may change. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return copy;
    }

    /** A tree node as the given type: String, Boolean, a number type, Map, Object or a bean class. */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        Class<?> target = boxed(type);
        if (target == Object.class) {
            return (T) plain(node);
        }
        if (target == String.class || target == Boolean.class) {
            if (target.isInstance(node)) {
                return (T) node;
            }
            throw mismatch(node, type);
        }
        if (Number.class.isAssignableFrom(target)) {
            if (!(node instanceof Number)) {
                throw mismatch(node, type);
            }
            Number n = (Number) node;
            if (target == Long.class) {
                return (T) Long.valueOf(n.longValue());
            } else if (target == Integer.class) {
                // intValue keeps only the low 32 bits, so a stored 4294967297 comes back as 1.
                // Firebase instead throws for a value outside the 32-bit integer range.
                return (T) Integer.valueOf(n.intValue());
            } else if (target == Double.class) {
                return (T) Double.valueOf(n.doubleValue());
            } else if (target == Float.class) {
                return (T) Float.valueOf(n.floatValue());
            }
            throw mismatch(node, type);
        }
        if (!(node instanceof Map)) {
            throw mismatch(node, type);
        }
        if (target.isAssignableFrom(HashMap.class)) {
            return (T) plain(node);
        }
        return toBean((Map<String, Object>) node, type);
    }

    private static <T> T toBean(Map<String, Object> node, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : node.entrySet()) {
                String key = entry.getKey();
                Method setter = setterFor(type, key);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, fromTree(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = fieldFor(type, key);
                if (field != null) {
                    field.set(bean, fromTree(entry.getValue(), field.getType()));
                    continue;
                }
                if (!type.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w(TAG, "No setter/field for " + key + " found on class " + type.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Could not deserialize object to class " + type.getName(), e);
        }
    }

    private static Method setterFor(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isAnnotationPresent(Exclude.class)
                    && propertyName(name.substring(3)).equals(property)) {
                return method;
            }
        }
        return null;
    }

    private static Field fieldFor(Class<?> type, String property) {
        for (Field field : type.getFields()) {
            if (field.getName().equals(property) && isMappedField(field) && !Modifier.isFinal(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        }
        return type;
    }

    private static RuntimeException mismatch(Object node, Class<?> type) {
        return new RuntimeException("Failed to convert value of type " + node.getClass().getName()
                + " to " + type.getName());
    }
}
