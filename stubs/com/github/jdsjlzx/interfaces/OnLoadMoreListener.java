// Stand-in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx, JitPack only, not served on Maven Central).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
