/*
 * Builds the emoji tab's view in code: a vertical column with at most one promoted image cell and,
 * below it, a seven-column grid of the emoji list from EmojiCodes. A tap inserts the emoji's code
 * as text through EmojiSender and queues a clickUnicodeEmojiOnKeyboard analytics event carrying
 * that code. goToFirst and goToLast scroll the grid once createView has run.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.ui.widget.EmojiCellView;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.store.StoreController;
import com.valnezo.store.collection.model.ResultHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in Unicode emoji tab: a grid of the emoji table; a tap types the emoji into the edit
 * view. A promoted item, when there is one, shows above the grid.
 */
public class EmojiGridFragment extends BaseFragment {
    /**
     * Only read in createView, so setItems takes effect only if called before the view is built.
     * It must not be null, since createView iterates it.
     */
    private ArrayList<ResultHolder> items = new ArrayList<>();
    private GridView grid;

    public void setItems(ArrayList<ResultHolder> items) {
        this.items = items;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Only the first holder with an image URL gets a cell, and break stops the scan. Holders
        // without an image source, or with a null URL, are skipped.
        for (ResultHolder holder : items) {
            if (holder.imageSource != null && holder.imageSource.imageUrl != null) {
                EmojiCellView cell = new EmojiCellView(getActivity());
                ImageLoader.with(cell.adImage).load(holder.imageSource.imageUrl);
                root.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            }
        }
        // The grid's adapter and click listener both index this same final list, so a position
        // always maps to the emoji that was drawn there.
        final List<Emoji> emojis = EmojiCodes.buildEmojiList();
        grid = new GridView(getActivity());
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size();
            }

            @Override
            public Object getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused, but size, gravity and text are reset each time,
                // so no stale emoji from a previous position can show.
                TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                v.setTextSize(24);
                v.setGravity(android.view.Gravity.CENTER);
                v.setText(emojis.get(position).getEmoCode());
                return v;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code string is both the text inserted and the value reported in the
                // analytics event.
                String code = emojis.get(position).getEmoCode();
                new EmojiSender(BQMMKeyboardManager.getInstance()).sendText(code);
                BQMMEventParam param = new BQMMEventParam();
                param.setEmojiCode(code);
                StoreController.queueSendEvent(EventActions.EventAction.clickUnicodeEmojiOnKeyboard.toString(), param);
            }
        });
        // Height 0 with weight 1 lets the grid take whatever height the optional promoted cell
        // leaves.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    public void goToFirst() {
        // Before createView the grid is null, so both scroll methods do nothing.
        if (grid != null) grid.setSelection(0);
    }

    public void goToLast() {
        if (grid != null && grid.getAdapter() != null) grid.setSelection(grid.getAdapter().getCount() - 1);
    }
}
