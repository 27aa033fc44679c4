/*
 * A bottom popup where the user tunes five beauty levels, picks one of four face shapes and
 * chooses a camera filter, with every change passed on to a BeautyChangeListener. The constructor
 * inflates the layout, wires the controls in bindViews, fills the shared filters list from
 * FilterList and then pushes saved values from the "beauty_file" preferences into the controls.
 * Three menu tabs decide which of the three content areas is visible. Seek-bar events, shape
 * clicks and filter clicks all reach the same listener, which is only set after construction, so
 * restoring saved values reports nothing.
 */
package com.zenroro.club.sv.beauty.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.faceunity.beautycontrolview.FilterList;
import com.faceunity.beautycontrolview.model.Filter;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

public class BeautyPanel extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private SharedPrefs prefs;

    /**
     * The three tabs; onClick shows the area that matches the tapped tab (contentBeauty,
     * contentShape or filterList) and hides the other two.
     */
    private TextView menuBeauty, menuShape, menuFilter;
    private View contentBeauty, contentShape;

    private BeautySeekBar grindBar, whiteBar, redBar;//磨皮、美白、红润

    private View shapeDefaultBtn, shapeGirlBtn, shapeWanghongBtn, shapeNatureBtn;
    private TextView shapeDefault, shapeGirl, shapeWanghong, shapeNature;
    private BeautySeekBar thinFaceBar, bigEyeBar;//瘦脸、大眼

    private RecyclerView filterList;
    /**
     * Shared by the panel and FilterAdapter: the adapter's item count and rows come straight from
     * this list, so it must be filled before restoreSettings searches it.
     */
    private List<Filter> filters = new ArrayList<Filter>();
    private FilterAdapter adapter;

    /**
     * Null until setListener is called, so every callback below checks it first.
     */
    private BeautyChangeListener listener;

    /**
     * The order matters: bindViews creates the adapter that loadFilters uses, and loadFilters must
     * fill filters before restoreSettings looks up the saved filter name. The listener is still
     * null here, so the progress values restored into the bars are not reported.
     */
    public BeautyPanel(Context context) {
        super(context);
        this.context = context;
        this.prefs = SharedPrefs.of(context, "beauty_file");
        this.inflater = LayoutInflater.from(context);

        View view = LayoutInflater.from(context).inflate(R.layout.pw_room_beauty, null);
        bindViews(view);
        setContentView(view);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB colour with alpha 0xB0, a mostly opaque black behind the panel.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setAnimationStyle(R.style.FlowerAnimBottom);

        loadFilters();
        restoreSettings();
    }

    /**
     * Looks up every control and hooks each seek bar to the listener with its own BEAUTY_ITEM
     * constant, passing the bar's level and done flag on unchanged.
     */
    private void bindViews(View view) {
        menuBeauty = (TextView) view.findViewById(R.id.pw_beauty_menu1);
        menuShape = (TextView) view.findViewById(R.id.pw_beauty_menu2);
        menuFilter = (TextView) view.findViewById(R.id.pw_beauty_menu3);
        menuBeauty.setOnClickListener(this);
        menuShape.setOnClickListener(this);
        menuFilter.setOnClickListener(this);

        contentBeauty = view.findViewById(R.id.pw_beauty_content1);
        grindBar = (BeautySeekBar) view.findViewById(R.id.pw_beauty_grind);
        whiteBar = (BeautySeekBar) view.findViewById(R.id.pw_beauty_white);
        redBar = (BeautySeekBar) view.findViewById(R.id.pw_beauty_red);
        grindBar.setListener(new BeautySeekBar.OnProgressChangeListener() {
            @Override
            public void onLevelChanged(int level, boolean done) {
                if (listener != null) {
                    listener.onBeautyChanged(BeautyChangeListener.BEAUTY_ITEM_GRIND, level, done);
                }
            }
        });
        whiteBar.setListener(new BeautySeekBar.OnProgressChangeListener() {
            @Override
            public void onLevelChanged(int level, boolean done) {
                if (listener != null) {
                    listener.onBeautyChanged(BeautyChangeListener.BEAUTY_ITEM_WHITE, level, done);
                }
            }
        });
        redBar.setListener(new BeautySeekBar.OnProgressChangeListener() {
            @Override
            public void onLevelChanged(int level, boolean done) {
                if (listener != null) {
                    listener.onBeautyChanged(BeautyChangeListener.BEAUTY_ITEM_RED, level, done);
                }
            }
        });

        contentShape = view.findViewById(R.id.pw_beauty_content2);
        shapeDefault = (TextView) view.findViewById(R.id.pw_beauty_shape_default);
        shapeGirl = (TextView) view.findViewById(R.id.pw_beauty_shape_girl);
        shapeWanghong = (TextView) view.findViewById(R.id.pw_beauty_shape_wanghong);
        shapeNature = (TextView) view.findViewById(R.id.pw_beauty_shape_nature);
        shapeDefaultBtn = view.findViewById(R.id.pw_beauty_shape_default_btn);
        shapeGirlBtn = view.findViewById(R.id.pw_beauty_shape_girl_btn);
        shapeWanghongBtn = view.findViewById(R.id.pw_beauty_shape_wanghong_btn);
        shapeNatureBtn = view.findViewById(R.id.pw_beauty_shape_nature_btn);
        shapeDefaultBtn.setOnClickListener(this);
        shapeGirlBtn.setOnClickListener(this);
        shapeWanghongBtn.setOnClickListener(this);
        shapeNatureBtn.setOnClickListener(this);
        thinFaceBar = (BeautySeekBar) view.findViewById(R.id.pw_beauty_thin_face);
        bigEyeBar = (BeautySeekBar) view.findViewById(R.id.pw_beauty_big_eye);
        thinFaceBar.setListener(new BeautySeekBar.OnProgressChangeListener() {
            @Override
            public void onLevelChanged(int level, boolean done) {
                if (listener != null) {
                    listener.onBeautyChanged(BeautyChangeListener.BEAUTY_ITEM_THIN_FACE, level, done);
                }
            }
        });
        bigEyeBar.setListener(new BeautySeekBar.OnProgressChangeListener() {
            @Override
            public void onLevelChanged(int level, boolean done) {
                if (listener != null) {
                    listener.onBeautyChanged(BeautyChangeListener.BEAUTY_ITEM_BIG_EYE, level, done);
                }
            }
        });

        // The third content area is itself the horizontal filter strip, so the tabs toggle this
        // RecyclerView directly.
        filterList = (RecyclerView) view.findViewById(R.id.pw_beauty_content3);
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        adapter = new FilterAdapter();
        filterList.setAdapter(adapter);
    }

    /**
     * Replaces the list contents rather than appending and selects index 0, so the first filter
     * stays highlighted unless restoreSettings finds a saved name.
     */
    private void loadFilters() {
        filters.clear();
        filters.addAll(FilterList.getFilters());
        adapter.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * The stored levels are floats in the 0..1 range and are scaled to bar progress by multiplying
     * by 100 and truncating; the default 0.5 becomes 50. The casts require each key to have been
     * stored as Float, Integer or String respectively.
     */
    private void restoreSettings() {
        float grind = (Float) prefs.get("beauty_grind", Float.valueOf(0.5F));
        float white = (Float) prefs.get("beauty_white", Float.valueOf(0.5F));
        float red = (Float) prefs.get("beauty_red", Float.valueOf(0.5F));
        float thinFace = (Float) prefs.get("beauty_thin_face", Float.valueOf(0.5F));
        float bigEye = (Float) prefs.get("beauty_big_eye", Float.valueOf(0.5F));
        int faceShape = (Integer) prefs.get("beauty_face_shape", Integer.valueOf(1));
        String filterName = (String) prefs.get("beauty_filter_name", "origin");

        grindBar.setProgress((int) (grind * 100));
        whiteBar.setProgress((int) (white * 100));
        redBar.setProgress((int) (red * 100));
        thinFaceBar.setProgress((int) (thinFace * 100));
        bigEyeBar.setProgress((int) (bigEye * 100));

        // Selects and scrolls to the first filter whose name equals the saved one; if none
        // matches, the index 0 set by loadFilters remains.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getName().equals(filterName)) {
                adapter.setSelectedIndex(i);
                filterList.scrollToPosition(i);
                break;
            }
        }

        // done is false, so only the buttons are restyled and the listener is not told about the
        // restored shape.
        selectFaceShape(faceShape, false);
    }

    /**
     * Tab ids switch the visible area and colour the active tab white and the others gray_99.
     * Shape button ids map to codes 1 default, 2 girl, 3 wanghong and 4 nature; the case order
     * differs from the code order.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.pw_beauty_menu1:
                contentBeauty.setVisibility(View.VISIBLE);
                contentShape.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
                menuBeauty.setTextColor(context.getResources().getColor(R.color.white));
                menuShape.setTextColor(context.getResources().getColor(R.color.gray_99));
                menuFilter.setTextColor(context.getResources().getColor(R.color.gray_99));
                break;

            case R.id.pw_beauty_menu2:
                contentBeauty.setVisibility(View.GONE);
                contentShape.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                menuBeauty.setTextColor(context.getResources().getColor(R.color.gray_99));
                menuShape.setTextColor(context.getResources().getColor(R.color.white));
                menuFilter.setTextColor(context.getResources().getColor(R.color.gray_99));
                break;

            case R.id.pw_beauty_menu3:
                contentBeauty.setVisibility(View.GONE);
                contentShape.setVisibility(View.GONE);
                filterList.setVisibility(View.VISIBLE);
                menuBeauty.setTextColor(context.getResources().getColor(R.color.gray_99));
                menuShape.setTextColor(context.getResources().getColor(R.color.gray_99));
                menuFilter.setTextColor(context.getResources().getColor(R.color.white));
                break;

            case R.id.pw_beauty_shape_default_btn:
                selectFaceShape(1, true);
                break;

            case R.id.pw_beauty_shape_girl_btn:
                selectFaceShape(2, true);
                break;

            case R.id.pw_beauty_shape_nature_btn:
                selectFaceShape(4, true);
                break;

            case R.id.pw_beauty_shape_wanghong_btn:
                selectFaceShape(3, true);
                break;
        }
    }

    /**
     * Clears all four shape labels to no background and white text first, so exactly one is
     * highlighted for codes 1 to 4 and none for any other value. When done is true the code is
     * reported even if it matched no label.
     */
    private void selectFaceShape(int shape, boolean done) {
        shapeDefault.setBackgroundResource(0);
        shapeDefault.setTextColor(context.getResources().getColor(R.color.white));
        shapeGirl.setBackgroundResource(0);
        shapeGirl.setTextColor(context.getResources().getColor(R.color.white));
        shapeWanghong.setBackgroundResource(0);
        shapeWanghong.setTextColor(context.getResources().getColor(R.color.white));
        shapeNature.setBackgroundResource(0);
        shapeNature.setTextColor(context.getResources().getColor(R.color.white));

        if (shape == 1) {
            shapeDefault.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_ff778b);
            shapeDefault.setTextColor(context.getResources().getColor(R.color.color_ff778b));
        } else if (shape == 2) {
            shapeGirl.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_ff778b);
            shapeGirl.setTextColor(context.getResources().getColor(R.color.color_ff778b));
        } else if (shape == 3) {
            shapeWanghong.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_ff778b);
            shapeWanghong.setTextColor(context.getResources().getColor(R.color.color_ff778b));
        } else if (shape == 4) {
            shapeNature.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_ff778b);
            shapeNature.setTextColor(context.getResources().getColor(R.color.color_ff778b));
        }

        if (done && listener != null) {
            listener.onFaceShapeSelected(shape);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setListener(BeautyChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The holder fields are left empty by the constructor and filled in by inflateHolder.
     */
    private class FilterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemParent;
        RelativeLayout topLayout;
        ImageView imageView;
        TextView nameText;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Draws one row per entry in filters and keeps a single highlighted position in selectedIndex.
     */
    private class FilterAdapter extends RecyclerView.Adapter {
        private int selectedIndex;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((FilterViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        /**
         * Only stores the index; callers must call notifyDataSetChanged themselves to redraw the
         * rows.
         */
        public void setSelectedIndex(int selectedIndex) {
            if (this.selectedIndex == selectedIndex) {
                return;
            }
            this.selectedIndex = selectedIndex;
        }

        public FilterViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.beauty_filter_item_layout, viewGroup, false);
            FilterViewHolder holder = new FilterViewHolder(view);
            holder.itemParent = (LinearLayout) view.findViewById(R.id.beauty_filter_item_parent);
            holder.topLayout = (RelativeLayout) view.findViewById(R.id.beauty_filter_item_top);
            holder.imageView = (ImageView) view.findViewById(R.id.beauty_filter_item_img);
            holder.nameText = (TextView) view.findViewById(R.id.beauty_filter_item_name);
            return holder;
        }

        /**
         * The selected row gets white fake-bold text and the oval background, and every other row
         * gets gray_ba text with no background, so recycled views never keep a stale highlight.
         */
        public void bindItem(FilterViewHolder viewHolder, final int position) {
            try {
                final Filter item = filters.get(position);
                if (position == selectedIndex) {
                    viewHolder.nameText.setTextColor(Color.WHITE);
                    viewHolder.nameText.getPaint().setFakeBoldText(true);
                    viewHolder.topLayout.setBackgroundResource(R.drawable.shape_oval_fb5e79);
                } else {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray_ba));
                    viewHolder.nameText.getPaint().setFakeBoldText(false);
                    viewHolder.topLayout.setBackgroundResource(0);
                }
                viewHolder.nameText.setText(item.getDescription());
                // A click moves the selection to this row and refreshes the whole list so the old
                // and new rows are redrawn, then reports the Filter object to the listener.
                viewHolder.itemParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSelectedIndex(position);
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onFilterSelected(item);
                        }
                    }
                });

                // Loads the filter's drawable resource id as a circle-cropped thumbnail with no
                // placeholder or error image and no fade, caching the decoded resource on disk.
                Glide.with(context.getApplicationContext()).load(Integer.valueOf(item.getResId())).apply(new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).error(0).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(viewHolder.imageView);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Item constants 1 to 5 tell which bar moved; level is the bar's progress and done is true
     * only when a drag ends. Shape codes are 1 to 4 as used by selectFaceShape.
     */
    public interface BeautyChangeListener {
        int BEAUTY_ITEM_GRIND = 1;
        int BEAUTY_ITEM_WHITE = 2;
        int BEAUTY_ITEM_RED = 3;
        int BEAUTY_ITEM_THIN_FACE = 4;
        int BEAUTY_ITEM_BIG_EYE = 5;

        void onBeautyChanged(int item, int level, boolean done);

        void onFaceShapeSelected(int shape);

        void onFilterSelected(Filter item);
    }
}
