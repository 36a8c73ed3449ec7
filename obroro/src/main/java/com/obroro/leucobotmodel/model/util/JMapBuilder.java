/*
 * Collects entries into one backing map through chained put calls and returns that same map from
 * build, wrapped as a read-only view once unmodifiable has been called.
 */
package com.obroro.leucobotmodel.model.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A Builder for Map.
 *
 */
@SuppressWarnings("WeakerAccess")
public class JMapBuilder<K, V> {

    private Map<K, V> map;
    private boolean unmodifiable;

    /**
     * Keeps the caller's map itself, so later puts land in it.
     */
    public JMapBuilder(Map<K, V> map) {
        this.map = map;
    }

    public JMapBuilder() {
        map = new HashMap<K, V>();
    }

    public JMapBuilder(K key, V value) {
        map = new HashMap<K, V>();
        map.put(key, value);
    }

    public JMapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public JMapBuilder<K, V> unmodifiable() {
        this.unmodifiable = true;
        return this;
    }

    public Map<K, V> build() {
        if (unmodifiable) {
            // The view wraps the same map, so later puts through this builder still show in it.
            return Collections.unmodifiableMap(map);
        }

        return map;
    }
}
