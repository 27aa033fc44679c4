// Stand-in for Fresco's Supplier (com.facebook.common.internal; Fresco's native image pipeline cannot load here).
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}
