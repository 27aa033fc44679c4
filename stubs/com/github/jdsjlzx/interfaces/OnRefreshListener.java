// Stand-in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx, JitPack only, not served on Maven Central).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
