/*
 * Lets the user pick a country or region with its dialing code and returns both to the caller.
 * buildAreaList reads the string array, sorts it, tags each row with an index letter and prepends
 * four pinned rows; both the main list and the side index bar are fed from that result. Typing in
 * the search box filters the same rows into a second list, and tapping a row in either list
 * returns it as the activity result.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.areacode.AreaCodeAdapter;
import com.zenroro.club.sv.base.ui.view.areacode.AreaCodeDividerDecoration;
import com.zenroro.club.sv.base.ui.view.areacode.AreaCodeGroupDecoration;
import com.zenroro.club.sv.base.ui.view.areacode.AreaCodeItem;
import com.zenroro.club.sv.base.ui.view.areacode.AreaIndexView;
import com.zenroro.club.sv.base.ui.view.areacode.LinearLayoutManagerWithSmoothScroller;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AreaCodeActivity extends BaseActivity {

    private RecyclerView areaRecycler;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the four pinned rows first, then the sorted rows. Both filter and scrollToIndex read
     * it by position.
     */
    private List<AreaCodeItem> areaList;
    /**
     * Filled by buildAreaList with each new index letter in list order. It has no entry for the
     * pinned group.
     */
    private List<String> indexList;
    private AreaCodeAdapter searchAdapter;
    private RecyclerView searchRecycler;
    private EditText searchInput;
    /**
     * The same list is reused by every search, so the search adapter, created once, always sees
     * the fresh results.
     */
    private ArrayList<AreaCodeItem> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code_layout);

        ((TextView)findViewById(R.id.top_title)).setText("选择国家或地区");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        areaRecycler = (RecyclerView) findViewById(R.id.activity_areacode_recycler_view);
        AreaIndexView mIndexBar = (AreaIndexView) findViewById(R.id.activity_areacode_index_view);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        areaRecycler.setLayoutManager(layoutManager);
        AreaCodeGroupDecoration headeDecoration = new AreaCodeGroupDecoration(
                ScreenUtil.dip2px(30), ContextCompat.getColor(this, R.color.color_f5f5f5),
                ScreenUtil.dip2px(15), ContextCompat.getColor(this, R.color.black_light_333333));
        areaRecycler.addItemDecoration(headeDecoration);
        AreaCodeDividerDecoration dividerDecoration = new AreaCodeDividerDecoration(
                new ColorDrawable(ContextCompat.getColor(this, R.color.color_f5f5f5)),0, 0);
        areaRecycler.addItemDecoration(dividerDecoration);

        // Must run before setIndexList, because this call is what fills indexList.
        areaList = buildAreaList();
        mIndexBar.setIndexList(indexList);

        // itemListener is a field initializer, so it is already set by the time the adapters are
        // built here.
        AreaCodeAdapter adapter = new AreaCodeAdapter(areaList, itemListener);
        areaRecycler.setAdapter(adapter);
        mIndexBar.setOnSelectedListener(new AreaIndexView.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(String index) {
                scrollToIndex(index);
            }
        });

        searchRecycler = (RecyclerView) findViewById(R.id.activity_areacode_search_recycler_view);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecycler.setLayoutManager(searchLayoutManager);
        AreaCodeDividerDecoration searchDividerDecoration = new AreaCodeDividerDecoration(
                new ColorDrawable(ContextCompat.getColor(this, R.color.color_f5f5f5)),0, 0);
        searchRecycler.addItemDecoration(searchDividerDecoration);

        searchInput = (EditText) findViewById(R.id.activity_areacode_input);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.setKeyboardVisible(true, AreaCodeActivity.this, searchInput);

            }
        });
        // Filtering runs after every edit, including deleting back to empty, which hides the
        // search list.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                filter(keyword);
            }
        });
    }

    /**
     * Rebuilds searchResults in place, then shows the search list only when at least one row
     * matched.
     */
    private void filter(String keyword) {
        searchResults.clear();
        // The adapter is created lazily on the first search and stays bound to searchResults from
        // then on.
        if (searchAdapter == null) {
            searchAdapter = new AreaCodeAdapter(searchResults, itemListener);
            searchRecycler.setAdapter(searchAdapter);
        }

        if (!TextUtils.isEmpty(keyword)) {
            for (AreaCodeItem item : areaList) {
                // Uses a plain, case-sensitive substring match on the name and skips the pinned 常用
                // rows.
                if (!item.getIndex().equals("常用") && item.getName().contains(keyword)) {
                    searchResults.add(item);
                }
            }
        }

        if (searchResults.size() > 0) {
            if (searchRecycler.getVisibility() != View.VISIBLE) {
                searchRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            searchRecycler.setVisibility(View.GONE);
        }
        // Called in both branches because the list was cleared above, even when the search list is
        // now hidden.
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by both adapters. It returns the tapped row's name and code under the "area" and
     * "area_code" extras with RESULT_OK, then closes.
     */
    private AreaCodeAdapter.OnAreaSelectedListener itemListener = new AreaCodeAdapter.OnAreaSelectedListener() {
        @Override
        public void onAreaSelected(AreaCodeItem item) {
            Intent intent = new Intent();
            intent.putExtra("area", item.getName());
            intent.putExtra("area_code", item.getCode());
            setResult(RESULT_OK, intent);
            AreaCodeActivity.this.finish();
        }
    };

    /**
     * Finds the first row whose index equals the tapped letter and scrolls it to the top with zero
     * offset; a letter with no matching row does nothing. Because the search runs over areaList,
     * the positions already include the four pinned rows.
     */
    private void scrollToIndex(String index) {
        AppLogger.getInstance().info("index:" + index);
        int position = -1;
        for (int i = 0; i < areaList.size(); i++) {
            if(areaList.get(i).getIndex().equals(index)){
                position = i;
                break;
            }
        }
        AppLogger.getInstance().info("position:" + position);
        if (-1 == position) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Each array entry is split on spaces: the first part is the name and the second is the code.
     * An entry with fewer than two parts throws ArrayIndexOutOfBoundsException.
     */
    private List<AreaCodeItem> buildAreaList() {
        String[] areaArr = null;
        ArrayList<AreaCodeItem> areaCodeItems = new ArrayList<>();
        areaArr = getResources().getStringArray(R.array.area_code);
        for (int i = 0; i < areaArr.length; i++) {
            String area = areaArr[i];

            String[] strings = area.split(" ");
            if (i == 0) {
                areaCodeItems.add(new AreaCodeItem(strings[0], strings[1]));
            } else {
                areaCodeItems.add(new AreaCodeItem(strings[0], strings[1]));
            }
        }

        // The comparator checks only item1's first character. When that character is Chinese, the
        // two names are ordered by the pinyin of their first characters alone, so names sharing
        // that pinyin compare equal and keep their array order (Collections.sort is stable).
        // Otherwise the whole names are compared as strings.
        Collections.sort(areaCodeItems, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                AreaCodeItem item1 = (AreaCodeItem)object1;
                AreaCodeItem item2 = (AreaCodeItem)object2;
                // Names starting with a Chinese character are compared by the pinyin of their first character
                if (Pinyin.isChinese(item1.getName().charAt(0))) {

                    return Pinyin.toPinyin(item1.getName().charAt(0))
                            .compareTo(Pinyin.toPinyin(item2.getName().charAt(0)));
                } else {
                    return item1.getName().compareTo(item2.getName());
                }

            }
        });

        indexList =  new ArrayList<>();
        String lastIndex = null;
        for (int i = 0; i < areaCodeItems.size(); i++) {
            AreaCodeItem item = areaCodeItems.get(i);
            String index = null;

            // A Chinese first character is indexed by the first letter of its pinyin, so a name
            // read as ZHONG goes under Z. Any other name uses its own first character as is.
            if (Pinyin.isChinese(item.getName().charAt(0))) {
                index = String.valueOf(Pinyin.toPinyin(item.getName().charAt(0)).charAt(0));
            } else {
                index = item.getName().substring(0, 1);
            }
            item.setIndex(index);
            // first item of each index group
            if (!TextUtils.equals(index, lastIndex)) {
                indexList.add(index);
                item.setFirstOfGroup(true);
            }
            lastIndex = index;

        }
        // These rows are inserted after indexing, so the loop above does not overwrite their 常用
        // index and indexList gets no entry for them. They push every sorted row down four places.
        areaCodeItems.add(0, new AreaCodeItem("中国","+86", "常用", true));
        areaCodeItems.add(1, new AreaCodeItem("中国香港","+852", "常用"));
        areaCodeItems.add(2, new AreaCodeItem("中国澳门","+853", "常用"));
        areaCodeItems.add(3, new AreaCodeItem("中国台湾","+886", "常用"));
        return areaCodeItems;
    }
}
