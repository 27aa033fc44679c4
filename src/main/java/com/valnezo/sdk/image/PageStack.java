/*
 * Ordered list of pages that drives their lifecycle hooks. Push pauses the last page and resumes
 * the new one, and remove destroys a page and resumes the new last one.
 */
package com.valnezo.sdk.image;

import java.util.ArrayList;

public class PageStack {
    private final ArrayList<Page> pages = new ArrayList<>();

    /**
     * The first page is added without an onResume call.
     */
    PageStack(Page page) {
        this.pages.add(page);
        page.setStack(this);
    }

    Page current() {
        // Returns the page at index 0, the first one added, or null when the list is empty.
        return this.pages.size() > 0 ? this.pages.get(0) : null;
    }

    void push(Page page) {
        if (this.pages.size() > 0) {
            this.pages.get(this.pages.size() - 1).onPause();
        }

        this.pages.add(page);
        page.onResume();
        page.setStack(this);
    }

    void remove(Page page) {
        int index = this.pages.indexOf(page);
        if (index >= 0) {
            page.onDestroy();
            Page removed = this.pages.remove(index);
            removed.setStack((PageStack) null);
            // Resumes only when the removed page was last and not the only one. For example,
            // removing index 2 of 3 pages leaves size 2, so index 1 is resumed.
            if (index > 0 && index == this.pages.size()) {
                this.pages.get(this.pages.size() - 1).onResume();
            }

        }
    }
}
