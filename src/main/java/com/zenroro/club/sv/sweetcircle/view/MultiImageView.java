/*
 * Lays out the images of a feed post: a single image sized from its own width and height, or
 * several images in a grid of square cells, three to a row. On its first call setList computes the
 * usable width, the cell size and the height cap and builds shared LayoutParams. rebuildLayout
 * then clears the children and adds image views row by row. Each image view is loaded with Glide
 * and reports its index to the ItemClickListener when tapped. The container's height is rewritten
 * each time to fit the rows or the single image.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.base.ui.view.ColorFilterImageView;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Width the images may fill; while it is 0, rebuildLayout adds only a placeholder view.
     */
    public int imageMaxWidth = 0;
    private int itemSize = 0;//单一图
    private int itemSpacing = ScreenUtil.dip2px(5f);//间距
    /**
     * itemSize is computed with a fixed divisor of 3, which matches this value.
     */
    private int columnCount = 3;//显示列
    private List<SweetCircleImg> imageList;
    private int maxImageHeight;//图片最大高度
    private ItemClickListener itemClickListener;

    /**
     * Taken from getLayoutParams, so the parent must be a FrameLayout; its height is overwritten
     * to fit the content.
     */
    private FrameLayout.LayoutParams containerParams;//容器
    private LayoutParams singleImageParams;//单一图 高
    //不同宽 分割
    private LayoutParams leftItemParams;//列表 左边第一个
    private LayoutParams itemParamsWithMargin;//列表 别的
    private LayoutParams rowParams;//列表 行

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setList(List<SweetCircleImg> imageList) throws IllegalArgumentException {
        if (imageList == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        this.imageList = imageList;

        // Null params mean sizes are not yet set up; this block runs once. Example: a 1080 px screen at
        // density 3 gives 1080 - 240 = 840, cells (840 - 2 * 15) / 3 = 270.
        if (containerParams == null) {//标记 防止用到时为空
            imageMaxWidth = (int) (ScreenUtils.screenWidth - ScreenUtil.dip2px(80f));
            itemSize = (imageMaxWidth - itemSpacing * 2) / 3;
            int sh = ScreenUtil.dip2px(150f);
            // Height cap for a single tall image, 150 dp times 16/9; at density 3 that is 450 * 16
            // / 9 = 800 px.
            maxImageHeight = sh * 16 / 9;

            initLayoutParams();
        }

        // Runs on every call, after the sizes are known, and replaces any earlier children.
        rebuildLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only acts while the width is still unknown, so later measure passes skip this branch.
        if (imageMaxWidth == 0) {
            //从系统中get到 当前容器的最大宽度
            int width = measureSize(widthMeasureSpec);

            if (width > 0) {
                imageMaxWidth = width;

                //宽度已知，重新布局图片
                if (imageList != null && imageList.size() > 0) {
                    // Replays the stored list so the images are laid out against the measured
                    // width.
                    setList(imageList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turns a measure spec into a width; UNSPECIFIED gives 0, which leaves imageMaxWidth unset.
     */
    private int measureSize(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);//低位 30 大小
        int result = 0;
        switch (specModel) {
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            case MeasureSpec.EXACTLY://布局里设置的是 match_parent
                result = specSize;
                break;
            case MeasureSpec.AT_MOST: //布局里设置了 wrap_content 其值就是父布局的大小
                result = Math.min(result, specSize);
                break;
            default:
                break;
        }
        return result;
    }

    //创建复用的 LayoutParams
    private void initLayoutParams() {
        containerParams = (FrameLayout.LayoutParams) getLayoutParams();

        singleImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Cells that start a row have no margin and the rest get itemSpacing on the left, so three
        // cells and two gaps fill imageMaxWidth: 3 * 270 + 2 * 15 = 840.
        leftItemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemParamsWithMargin = new LayoutParams(itemSize, itemSize);
        itemParamsWithMargin.setMargins(itemSpacing, 0, 0, 0);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 通过循环 来改变 表格 里面 布局
     */
    private void rebuildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        // Clearing first keeps repeated setList calls from stacking old image views.
        removeAllViews();

        if (imageMaxWidth == 0) {
            //宽度未知时先放一个占位 view
            addView(new View(getContext()));
            return;
        }

        if (imageList == null || imageList.size() == 0) {
            return;
        }

        if (imageList.size() == 1) {
            ImageView imageView = createImageView(0, false);
            addView(imageView);
        } else {
            int allCount = imageList.size();//2  4  5  5  7 12
            // Ceiling division: 7 images give 7 / 3 = 2, plus 1 for the remainder, so 3 rows.
            int rowCount = allCount / columnCount + (allCount % columnCount > 0 ? 1 : 0);//2  4  5  5  7 12   =>  1  2  2  2  3  4

            // Height is the rows of cells plus the gaps between them; 270 px cells, 15 px spacing
            // and 3 rows give 810 + 30 = 840.
            containerParams.height = itemParamsWithMargin.height * rowCount + itemSpacing * (rowCount - 1);
            setLayoutParams(containerParams);

            for (int i = 0; i < rowCount; i++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                if (i != 0) {//第一行的顶部间距是0，不是第一行顶部间距itemSpacing
                    rowLayout.setPadding(0, itemSpacing, 0, 0);
                }

                // Only the last row may be short: 7 images leave 7 % 3 = 1 cell there, and a count
                // that divides evenly fills it.
                int columnCountOfRow = allCount % columnCount == 0 ? columnCount : allCount % columnCount;
                if (i != rowCount - 1) {
                    columnCountOfRow = columnCount;
                }
                addView(rowLayout);

                // Index of an image is row * 3 + column, so row 2, column 0 is image 6.
                int rowOffset = i * columnCount;//行偏移
                for (int j = 0; j < columnCountOfRow; j++) {
                    int position = j + rowOffset;
                    ImageView imageView = createImageView(position, true);
                    rowLayout.addView(imageView);
                }
            }
        }
    }

    private ImageView createImageView(int position, boolean isMultiImage) {
        SweetCircleImg imageItem = imageList.get(position);
        ImageView imageView = new ColorFilterImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams params;
        if (isMultiImage) {
            // Indices 0, 3, 6 and so on begin a row and take the margin-free params.
            if (position % columnCount == 0) {
                params = leftItemParams;
            } else {
                params = itemParamsWithMargin;
            }
            imageView.setLayoutParams(params);
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(imageMaxWidth);
            imageView.setMaxHeight(maxImageHeight);
            int width = imageItem.getWidth();
            int height = imageItem.getHeight();
            int w;
            int h;
            // With no known dimensions the image wraps its content within the max width and height
            // set above, and the container height takes the same wrap value.
            if (width == 0 || height == 0) {
                containerParams.height = singleImageParams.height;
                setLayoutParams(containerParams);

                imageView.setLayoutParams(singleImageParams);
            } else {
                int sh = ScreenUtil.dip2px(150f);
                //比较长图
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                // A wide image gets a height of 150 dp and a width scaled by its aspect ratio. If
                // that width reaches imageMaxWidth it becomes -1, which is MATCH_PARENT. For
                // example, 1200x600 at density 3 gives h 450 and w 900; 900 is over 840, so the
                // image fills the row.
                if (width > height) {
                    h = sh;
                    w = (int) (h * ((float) width / height));
                    if (w >= imageMaxWidth) {
                        w = -1;
                    }
                } else if (width < height) {
                    w = sh;
                    h = (int) (w * ((float) height / width));
                    if (h >= maxImageHeight) {
                        h = maxImageHeight;
                    }
                } else {
                    w = sh;
                    h = sh;
                }
                //添加宽高 前 一定要 set 外侧容器
                containerParams.height = h;
                setLayoutParams(containerParams);

                imageView.setLayoutParams(new LayoutParams(w, h));
            }
        }
        // Each view's id comes from the hashCode of its URL.
        imageView.setId(imageItem.getUrl().hashCode());
        // The listener keeps the list index, so taps report the image's position rather than the
        // view.
        imageView.setOnClickListener(new PositionClickListener(position));
        // The image is loaded through the application context. A failed load shows the default
        // drawable, and the disk cache keeps the decoded resource.
        Glide.with(AppContext.getContext()).load(imageItem.getUrl()).apply(new RequestOptions().error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);
        return imageView;
    }

    private class PositionClickListener implements OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
