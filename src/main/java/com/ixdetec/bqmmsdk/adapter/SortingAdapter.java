/*
 * Backs a sortable list of downloaded packages. It works on its own copy of the list, so move
 * never touches the caller's list, and getPackages returns the reordered copy for saving. Rows are
 * built in code on every call: a 44 dp cover, a name that takes the free width and a handle glyph.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The downloaded packages in their order, each row with a handle to drag it by. */
public class SortingAdapter extends BaseAdapter {
    private final Context context;
    private List<EmojiPackage> packages;

    public SortingAdapter(List<EmojiPackage> packages, Context context) {
        // Copied so moves stay local; setPackages copies again and redraws.
        this.packages = new ArrayList<>(packages);
        this.context = context;
    }

    public List<EmojiPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<EmojiPackage> packages) {
        this.packages = new ArrayList<>(packages);
        notifyDataSetChanged();
    }

    /** Moves the row at from to position to. */
    public void move(int from, int to) {
        // remove shifts later rows up before the insert, so to is an index in the shortened list:
        // moving 0 to 2 in [A,B,C,D] gives [B,C,A,D]. Either index out of range throws
        // IndexOutOfBoundsException.
        packages.add(to, packages.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiPackage pkg = packages.get(position);
        // convertView is ignored; each call builds a new row.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.dpToPx(10);
        row.setPadding(pad, pad, pad, pad);
        ImageView cover = new ImageView(context);
        int size = ScreenUtil.dpToPx(44);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        ImageLoader.with(cover).load(pkg.getCover());
        TextView name = new TextView(context);
        name.setText(pkg.getName());
        name.setTextColor(0xff303030);
        name.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 makes the name fill the space between cover and handle.
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView handle = new TextView(context);
        handle.setText("≡");
        handle.setTextSize(22);
        handle.setTextColor(0xff959595);
        row.addView(handle);
        return row;
    }
}
