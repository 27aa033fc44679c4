package com.valnezo.sdk.common;

/** An item that is stored in a map under its own key. */
public interface KeyedItem<K> {
    /**
     * The key must not change while the item is in the map, or lookups miss it.
     */
    K getKey();
}
