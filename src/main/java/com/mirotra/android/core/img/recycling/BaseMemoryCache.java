package com.mirotra.android.core.img.recycling;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache whose values are held through references chosen by the subclass (soft, weak, ...),
 * so the garbage collector decides how long they stay.
 */
public abstract class BaseMemoryCache<K, V> {

    private final Map<K, Reference<V>> mMap = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

    /**
     * Returns null when the key was never put or its value has been collected.
     */
    public V get(K key) {
        Reference<V> reference = mMap.get(key);
        return reference != null ? reference.get() : null;
    }

    public void put(K key, V value) {
        mMap.put(key, createReference(value));
    }

    protected abstract Reference<V> createReference(V value);
}
