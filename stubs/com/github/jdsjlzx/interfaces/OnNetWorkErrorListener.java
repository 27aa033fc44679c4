// Stand-in for LRecyclerView's OnNetWorkErrorListener (com.github.jdsjlzx, JitPack only, not served on Maven Central).
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
