// Stand-in for android.support.v4.util.ArrayMap: a Map backed by the framework's android.util.ArrayMap.
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** A memory-efficient map, kept in the framework's ArrayMap. */
public class ArrayMap<K, V> extends AbstractMap<K, V> {
    private final android.util.ArrayMap<K, V> mMap = new android.util.ArrayMap<>();

    public ArrayMap() {
    }

    @Override
    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    @Override
    public V get(Object key) {
        return mMap.get(key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return mMap.entrySet();
    }
}
