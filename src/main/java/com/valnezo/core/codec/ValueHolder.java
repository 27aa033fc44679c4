package com.valnezo.core.codec;

/** Holds one value for a subclass, e.g. a weak reference to a view. */
public class ValueHolder<T> {

    /**
     * This is set once when the holder is built and cannot be replaced.
     */
    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
