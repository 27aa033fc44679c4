// Stand-in for the FaceUnity beauty module's filter list (com.faceunity.beautycontrolview, native Nama SDK, not served):
// getFilters() lists the filters the panel offers, "origin" (no filter) first.
package com.faceunity.beautycontrolview;

import com.faceunity.beautycontrolview.model.Filter;

import java.util.ArrayList;
import java.util.List;

public final class FilterList {
    private static final String[][] FILTERS = {
            {"origin", "原图"}, {"bailiang", "白亮"}, {"fennen", "粉嫩"},
            {"xiaoqingxin", "小清新"}, {"lengsediao", "冷色调"}, {"nuansediao", "暖色调"}};

    private FilterList() {
    }

    public static List<Filter> getFilters() {
        List<Filter> list = new ArrayList<>();
        for (String[] f : FILTERS) list.add(new Filter(f[0], android.R.color.darker_gray, f[1], 0));
        return list;
    }
}
