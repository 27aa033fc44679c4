/*
 * Builds the GIF search panel in code and forwards user actions to a GifSearchCallback. A search
 * key or keyword chip calls onSearch, cancel calls onClose, a sticker tap calls onItemClick, and
 * reaching the end of the grid calls loadMore while hasMore is true. The owner fills the shared
 * items list and then calls showResults, which copies it into the list the grid reads. The status
 * line and keyword chips change through the other show and keyboard methods.
 */
package com.valnezo.sdk.widget.internal;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shenyu.club.R;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.sdk.callback.GifSearchCallback;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.loader.StickerLoader;
import com.valnezo.sdk.widget.AsyncBackgroundView;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF search panel: a search box with a cancel button, hot keywords, a status line and a grid
 * of the loaded items that asks for the next page when scrolled to its end.
 */
public class GifSearchView extends LinearLayout {
    /**
     * Owned and filled by the caller; the grid never reads it directly.
     */
    private final ArrayList<StickerLoader.Item> items;
    /** What the grid shows: a copy of items taken on the UI thread when results come in. */
    private final ArrayList<StickerLoader.Item> shown = new ArrayList<>();
    private final EditText editText;
    private final FlowLayout keywords;
    private final TextView status;
    private final GridView grid;
    private final BaseAdapter adapter;
    /**
     * May be null; every forward checks it first.
     */
    private GifSearchCallback callback;

    public GifSearchView(Activity activity, ArrayList<StickerLoader.Item> items) {
        super(activity);
        this.items = items;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = DensityUtil.dpToPx(activity, 8);
        setPadding(pad, pad, pad, pad);

        LinearLayout bar = new LinearLayout(activity);
        editText = new EditText(activity);
        editText.setHint(R.string.emoji_sdk_search_hint);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action, not only search, runs the search and is consumed.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        // Zero width with weight 1 lets the edit text take the row space left over by the cancel
        // button.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = new TextView(activity);
        cancel.setText(R.string.emoji_sdk_cancel);
        cancel.setTextColor(0xff00bfdf);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClose();
            }
        });
        bar.addView(cancel);
        addView(bar);

        keywords = new FlowLayout(activity);
        keywords.setHorizontalSpacing(pad);
        keywords.setVerticalSpacing(pad);
        // At most two rows of chips are shown; the rest are laid out with no height.
        keywords.setMaxLines(2);
        addView(keywords, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        status = new TextView(activity);
        status.setTextColor(0xff757575);
        status.setPadding(0, pad, 0, pad);
        addView(status);

        grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(pad);
        grid.setVerticalSpacing(pad);
        // Cells are 100 dp squares.
        adapter = new ItemAdapter(DensityUtil.dpToPx(activity, 100));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            StickerLoader.Item item = shown.get(position);
            // Items without a sticker, such as ad images, ignore taps, and the session id passed
            // from here is always null.
            if (callback != null && item.sticker != null) {
                callback.onItemClick(null, item.request, item.sticker);
            }
        });
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires repeatedly while the last row is visible, so loadMore can be
                // called many times; the owner's hasMore or its loading must cope with repeats.
                if (total > 0 && first + visible >= total && callback != null && callback.hasMore()) {
                    callback.loadMore();
                }
            }
        });
        // Zero height with weight 1 gives the grid all the height below the status line.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void search(String keyword) {
        // Empty or null keywords are ignored.
        if (!TextUtils.isEmpty(keyword) && callback != null) {
            callback.onSearch(keyword);
        }
    }

    public void setCallback(GifSearchCallback callback) {
        this.callback = callback;
    }

    public EditText getEditText() {
        return editText;
    }

    public int getPanelHeight() {
        return getHeight();
    }

    public void onKeyboardShow() {
        // Chips are hidden while the keyboard is up, leaving more room for the grid.
        keywords.setVisibility(GONE);
    }

    public void onKeyboardHide() {
        keywords.setVisibility(VISIBLE);
    }

    public void setKeywords(List<String> words) {
        // Replaces any chips from an earlier call.
        keywords.removeAllViews();
        for (String word : words) {
            TextView chip = new TextView(getContext());
            chip.setText(word);
            chip.setTextColor(0xff424242);
            chip.setBackgroundColor(0xffeeeeee);
            chip.setPadding(16, 8, 16, 8);
            chip.setOnClickListener(v -> {
                // The chip puts its word in the box so the query stays visible.
                editText.setText(word);
                search(word);
            });
            keywords.addView(chip);
        }
    }

    public void showLoading() {
        status.setText(R.string.emoji_sdk_loading);
        // Only this method sets the status visible; the other show methods change only its text.
        status.setVisibility(VISIBLE);
    }

    public void showResults(boolean trending, String query) {
        if (trending) {
            status.setText(R.string.emoji_sdk_trending);
        } else {
            status.setText(query);
        }
        // Items added to the shared list after this call appear only on the next call.
        shown.clear();
        shown.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void showEmpty() {
        // Leaves the grid holding the last results.
        status.setText(R.string.emoji_sdk_empty);
    }

    public void showError() {
        status.setText(R.string.emoji_sdk_error);
    }

    /** One square cell per loaded item, showing its sticker or ad image. */
    private class ItemAdapter extends BaseAdapter {
        private final int size;

        ItemAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused by cast, so every cell the grid holds must be an
            // AsyncBackgroundView.
            AsyncBackgroundView cell = convertView != null ? (AsyncBackgroundView) convertView
                    : new AsyncBackgroundView(getContext());
            StickerLoader.Item item = shown.get(position);
            String url = null;
            if (item.sticker != null) {
                ItemData s = item.sticker;
                // A sticker shows its thumbnail, else its full image, else its GIF url; an item
                // with neither sticker nor info loads a null url.
                url = !TextUtils.isEmpty(s.thumbUrl) ? s.thumbUrl
                        : !TextUtils.isEmpty(s.imageUrl) ? s.imageUrl : s.gifUrl;
            } else if (item.info != null) {
                url = item.info.imageUrl;
            }
            cell.load(url, size, size, null);
            return cell;
        }
    }
}
