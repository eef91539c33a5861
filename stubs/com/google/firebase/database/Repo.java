// Part of the stand-in for Firebase Realtime Database: the one in-memory tree of the process, its
// writes, and the listeners it tells about changes (always on the main thread).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * Holds one tree of sorted-map nodes that are never changed once stored, plus a separate ".info"
 * tree. Each write rebuilds the nodes along its path under the lock, compares each affected
 * registration's current value with the one it last reported, and queues value or child callbacks.
 * Those callbacks are posted to the main thread after the lock is released. Each queued callback
 * checks that its registration is still present, so a listener removed before the post runs hears
 * nothing more.
 */
final class Repo {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /**
     * Nodes are sorted maps that are never changed once in the tree: a write builds new maps along
     * its path, so snapshots can keep the nodes they were given.
     */
    private Object data;
    /** The ".info" locations; this process always has its database, so "connected" is true. */
    private Object info = ValueMapper.toTree(Collections.singletonMap("connected", true));
    private final List<Registration> registrations = new ArrayList<>();
    /** Writes set with onDisconnect(); they are held only, since the in-process tree never disconnects. */
    private final Map<String, Object> disconnectWrites = new LinkedHashMap<>();

    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastPushRandom = new int[12];

    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (out.length() > 0) {
                    out.append('/');
                }
                out.append(segment);
            }
        }
        return out.toString();
    }

    /**
     * Segments are taken as given: unlike Firebase, whose child() throws for paths containing ".",
     * "#", "$", "[" or "]", no character is rejected here.
     */
    static String join(String path, String child) {
        return normalize(path + "/" + child);
    }

    static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    /** A key that sorts after every key made before it: 8 characters of time, 12 random. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    void set(String path, Object value) {
        Map<String, Object> writes = new LinkedHashMap<>();
        writes.put(path, ValueMapper.toTree(value));
        write(writes);
    }

    /** Writes each entry at path/key (a key may hold several segments) as one change. */
    void update(String path, Map<String, Object> children) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            writes.put(join(path, entry.getKey()), ValueMapper.toTree(entry.getValue()));
        }
        write(writes);
    }

    synchronized void holdForDisconnect(String path, Object value) {
        disconnectWrites.put(path, ValueMapper.toTree(value));
    }

    private void write(Map<String, Object> writes) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Object> entry : writes.entrySet()) {
                String[] segments = segments(entry.getKey());
                // A write under ".info" is applied to the info tree in this stub, whereas Firebase
                // rejects any write to a ".info" location with an exception.
                if (isInfo(segments)) {
                    info = setAt(info, segments, 1, entry.getValue());
                } else {
                    data = setAt(data, segments, 0, entry.getValue());
                }
            }
            for (Registration registration : registrations) {
                if (touches(registration.ref.path, writes.keySet())) {
                    Object now = valueAt(registration.ref.path);
                    if (!Objects.equals(now, registration.last)) {
                        registration.events(registration.last, now, events);
                        registration.last = now;
                    }
                }
            }
        }
        for (Runnable event : events) {
            post(event);
        }
    }

    private static Object setAt(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(ValueMapper.KEY_ORDER);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> children = (Map<String, Object>) node;
            copy.putAll(children);
        }
        Object child = setAt(copy.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            copy.remove(segments[index]);
        } else {
            copy.put(segments[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized Object valueAt(String path) {
        String[] segments = segments(path);
        boolean isInfo = isInfo(segments);
        Object node = isInfo ? info : data;
        for (int i = isInfo ? 1 : 0; i < segments.length && node != null; i++) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segments[i]) : null;
        }
        return node;
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean isInfo(String[] segments) {
        return segments.length > 0 && segments[0].equals(".info");
    }

    /** Whether a write at one of the paths can change the value at path. */
    private static boolean touches(String path, Iterable<String> written) {
        for (String w : written) {
            if (path.isEmpty() || w.isEmpty() || path.equals(w)
                    || path.startsWith(w + "/") || w.startsWith(path + "/")) {
                return true;
            }
        }
        return false;
    }

    void addValueListener(DatabaseReference ref, ValueEventListener listener, boolean once) {
        if (once) {
            final DataSnapshot snapshot = new DataSnapshot(ref, valueAt(ref.path));
            post(() -> listener.onDataChange(snapshot));
        } else {
            add(new Registration(ref, listener, null));
        }
    }

    void addChildListener(DatabaseReference ref, ChildEventListener listener) {
        add(new Registration(ref, null, listener));
    }

    private void add(Registration registration) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            registration.last = valueAt(registration.ref.path);
            registrations.add(registration);
            registration.events(null, registration.last, events);
        }
        for (Runnable event : events) {
            post(event);
        }
    }

    synchronized void removeListener(String path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.ref.path.equals(path)
                    && (registration.valueListener == listener || registration.childListener == listener)) {
                registrations.remove(i);
            }
        }
    }

    private synchronized boolean isRegistered(Registration registration) {
        return registrations.contains(registration);
    }

    private final class Registration {
        final DatabaseReference ref;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        /** The value this listener was last told about. */
        Object last;

        Registration(DatabaseReference ref, ValueEventListener valueListener, ChildEventListener childListener) {
            this.ref = ref;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /** Adds the calls that tell this listener about the value going from before to after. */
        void events(Object before, Object after, List<Runnable> out) {
            if (valueListener != null) {
                final DataSnapshot snapshot = new DataSnapshot(ref, after);
                out.add(() -> {
                    if (isRegistered(this)) {
                        valueListener.onDataChange(snapshot);
                    }
                });
                return;
            }
            Map<String, Object> old = children(before);
            Map<String, Object> now = children(after);
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                    out.add(() -> {
                        if (isRegistered(this)) {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : now.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                final String previousKey = previous;
                if (!old.containsKey(entry.getKey())) {
                    out.add(() -> {
                        if (isRegistered(this)) {
                            childListener.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else if (!Objects.equals(old.get(entry.getKey()), entry.getValue())) {
                    out.add(() -> {
                        if (isRegistered(this)) {
                            childListener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = entry.getKey();
            }
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> children(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
        }
    }
}
