/*
 * Holds a region's name and code, fixed at construction, plus a group index and a first-of-group
 * flag that can be set after construction. AreaCodeGroupDecoration reads the flag to choose the
 * rows that get a band and the index for the band's text.
 */
package com.zenroro.club.sv.base.ui.view.areacode;

/** One country or region with its calling code, and the index letter of its group. */
public class AreaCodeItem {
    private final String name;
    private final String code;
    /**
     * May be null; the decoration then draws an empty string.
     */
    private String index;
    private boolean firstOfGroup;

    public AreaCodeItem(String name, String code) {
        this(name, code, null, false);
    }

    public AreaCodeItem(String name, String code, String index) {
        this(name, code, index, false);
    }

    public AreaCodeItem(String name, String code, String index, boolean firstOfGroup) {
        this.name = name;
        this.code = code;
        this.index = index;
        this.firstOfGroup = firstOfGroup;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isFirstOfGroup() {
        return firstOfGroup;
    }

    public void setFirstOfGroup(boolean firstOfGroup) {
        this.firstOfGroup = firstOfGroup;
    }
}
