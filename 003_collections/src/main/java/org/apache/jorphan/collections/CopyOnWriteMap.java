package org.apache.jorphan.collections;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The class implements a copy-on-write {@code Map} that can be shared between two or more {@code T} instances.
 * The "shared" map is read through the shared getter and might be {@code null}.
 * All the changes of the current element are recorded to the "modified" map, which is created lazily.
 * Removed entries are stored in the "modified" map as a {@code DELETED} marker.
 * <p>
 * This implementation does not create an empty "modified" map when {@code get(key)} finds no value.
 *
 * @param <T> the type of the container
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class CopyOnWriteMap<T, K, V> {

    /**
     * Marks a removed entry in the "modified" map so the lookup does not fall through to the
     * shared map; compared by identity, so it can never equal a real value.
     */
    private final static Object DELETED = new Object();

    private final Supplier<? extends Map<K, V>> mapFactory;
    private final Function<? super V, ? extends V> whenUnshared;
    private final Function<? super T, Object> sharedGetter;
    private final Function<? super T, Object> modifiedGetter;
    private final BiConsumer<T, Object> sharedSetter;
    private final BiConsumer<? super T, Object> modifiedSetter;

    public CopyOnWriteMap(Supplier<? extends Map<K, V>> mapFactory,
                          Function<? super V, ? extends V> whenUnshared,
                          Function<? super T, Object> sharedGetter,
                          BiConsumer<T, Object> sharedSetter,
                          Function<? super T, Object> modifiedGetter,
                          BiConsumer<? super T, Object> modifiedSetter) {
        this.mapFactory = mapFactory;
        this.whenUnshared = whenUnshared;
        this.sharedGetter = sharedGetter;
        this.modifiedGetter = modifiedGetter;
        this.sharedSetter = sharedSetter;
        this.modifiedSetter = modifiedSetter;
    }

    @SuppressWarnings({"unchecked"})
    private Map<K, V> sharedMap(T that) {
        return (Map<K, V>) sharedGetter.apply(that);
    }

    @SuppressWarnings({"unchecked"})
    private Map<K, V> modifiedMap(T that) {
        return (Map<K, V>) modifiedGetter.apply(that);
    }

    private Map<K, V> createModifiedMap(T that) {
        Map<K, V> map = modifiedMap(that);
        if (map == null) {
            map = mapFactory.get();
            modifiedSetter.accept(that, map);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static <T> T mask(T v) {
        // A null value becomes DELETED, so setting a key to null hides the shared entry instead of
        // exposing it again.
        return v == null ? (T) DELETED : v;
    }

    @SuppressWarnings("unchecked")
    private static <T> T unmask(T v) {
        return v == DELETED ? null : v;
    }

    public V set(T that, K key, V value) {
        Map<K, V> modified = createModifiedMap(that);
        V prev = modified.put(key, mask(value));
        // A non-null prev means the key was already overridden locally, and this element's earlier
        // value (null if DELETED) is the one replaced.
        if (prev != null) {
            return unmask(prev);
        }
        Map<K, V> shared = sharedMap(that);
        // The first local write returns the shared value as the previous one, so callers see the
        // same result as from a plain map.
        return shared != null ? shared.get(key) : null;
    }

    public V get(T that, K key) {
        Map<K, V> modified = modifiedMap(that);
        if (modified != null) {
            V v = modified.get(key);
            // A null here means the key is not overridden and the shared map decides; DELETED is
            // non-null and returns null without consulting it.
            if (v != null) {
                return unmask(v);
            }
        }

        Map<K, V> shared = sharedMap(that);
        if (shared == null) {
            return null;
        }
        V v = shared.get(key);
        // No "modified" map is created when the key is absent, as the class comment promises.
        if (v == null) {
            return null;
        }

        if (modified == null) {
            modified = createModifiedMap(that);
        }

        // the shared value is copied so the caller may modify it safely
        v = whenUnshared.apply(v);
        // Caches the copy so later reads of this element return the same instance, and any changes
        // to it stay out of the shared map.
        modified.put(key, v);
        return v;
    }

    /**
     * Reads the map value without cloning it.
     * This is to be used in the functions that do not modify the value.
     *
     * @param that container that holds the maps
     * @param key map key
     * @return value
     */
    public V getReadOnly(T that, K key) {
        Map<K, V> modified = modifiedMap(that);
        if (modified != null) {
            V v = modified.get(key);
            if (v != null) {
                return unmask(v);
            }
        }

        Map<K, V> shared = sharedMap(that);
        // The shared value is returned as is, so the caller must not change it.
        return shared == null ? null : shared.get(key);
    }
}
