/*
 * Shows one page of a collection keyboard as a two-row, four-column grid of CollectionCellViews,
 * each with a text label below it. Entries carrying a tracker, or a message together with an ad
 * result, instead hide the grid and fill the view with an EmojiCellView overlay. setPage and
 * setData pick the EmojiPageInfo for the stored page index, and grid entries fill their cells from
 * a start offset into the shared item list. Touches go to a GestureDetector with
 * CollectionTapListener. Once showPreview sets pressedIndex, dragging moves a popup holding an
 * EmojiItemView over the cell under the finger, and lifting the finger dismisses it.
 */
package com.valnezo.store.keyboard.collection;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.store.data.remote.entity.EmojiContent;
import com.valnezo.store.view.CollectionCellView;
import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter.EmojiPageInfo;
import com.ixdetec.bqmmsdk.ui.ResourceDrawableLoader;
import com.ixdetec.bqmmsdk.ui.widget.EmojiCellView;
import com.ixdetec.bqmmsdk.emoji.FacePagerFragment;

import java.util.ArrayList;

public class EmojiKeyboardView extends ViewGroup {
    /**
     * Called by EmojiKeyboardClickListener with currentEntry when the overlay's close button is
     * clicked.
     */
    public interface OnEmojiSelectedListener {
        void onEmojiSelected(EmojiPageInfo emojiPageInfo);
    }
    /**
     * Exactly eight slots, indexes 0–3 in the top row and 4–7 in the bottom row; indexAt,
     * popupLocation and onLayout all rely on this numbering.
     */
    final CollectionCellView[] cells = new CollectionCellView[8];
    private final TextView[] labels = new TextView[8];
    private final float cellSize;
    private final float labelSpacing;
    private final EmojiCellView overlay;
    private final GestureDetector gestureDetector;
    /**
     * Package-private so EmojiKeyboardClickListener and the callbacks in this package can read the
     * listener and the current entry.
     */
    OnEmojiSelectedListener listener;
    EmojiPageInfo currentEntry;
    MessageItem currentEmoji;
    AdResult currentGif;
    ResponseItem currentSticker;
    private int page = 0;
    private final PopupWindow popup;
    private final int popupSize;
    private final EmojiItemView previewView;
    /**
     * -1 means no preview is showing; otherwise it holds the index of the cell whose preview is on
     * screen.
     */
    private int pressedIndex = -1;

    public EmojiKeyboardView(Context context) {
        super(context);
        setClickable(true);

        cellSize = DensityUtil.dpToPxFloat(context, 55);
        labelSpacing = DensityUtil.dpToPxFloat(context, 2);
        popupSize = DensityUtil.dpToPx(context, 120);

        // Each cell is added just before its label, giving 11sp grey text centred along the top
        // edge.
        for (int i = 0; i < 8; i++) {
            CollectionCellView cell = new CollectionCellView(context);
            cells[i] = cell;
            addView(cell);
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setTextColor(0xffbcbcbc);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            addView(textView);
            labels[i] = textView;
        }

        // The overlay is added after all cells and labels, so when visible it draws above them; it
        // starts hidden with 14dp padding on every side.
        overlay = new EmojiCellView(context);
        overlay.setVisibility(GONE);
        int adPadding = DensityUtil.dpToPx(context, 14);
        overlay.setPadding(adPadding, adPadding, adPadding, adPadding);
        overlay.closeButton.setOnClickListener(new EmojiKeyboardClickListener(this));
        addView(overlay);

        this.gestureDetector = new GestureDetector(context, new CollectionTapListener(this, context));

        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setBackgroundDrawable(ResourceDrawableLoader.loadDrawable("bqmm_pop_1.9.png", context));
        // The bottom padding (15dp) is larger than the other sides (5dp).
        container.setPadding(ScreenUtil.dpToPx(5f), ScreenUtil.dpToPx(5f), ScreenUtil.dpToPx(5f), ScreenUtil.dpToPx(15f));
        previewView = new EmojiItemView(context);
        previewView.setSize(DensityUtil.dpToPx(context, 90));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        previewView.setLayoutParams(layoutParams);
        container.addView(previewView);
        // The popup is a fixed popupSize square; it is not focusable, so it does not take focus
        // from the window beneath it.
        popup = new PopupWindow(container, popupSize, popupSize);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
    }

    public void setPage(ArrayList<FacePagerFragment.PageItem> pageItems, ArrayList<EmojiPageInfo> pageInfos, int p) {
        // The page is stored before setData, which reads it to pick the entry.
        page = p;
        setData(pageItems, pageInfos);
    }

    public void setData(ArrayList<FacePagerFragment.PageItem> data, ArrayList<EmojiPageInfo> pageInfos) {
        // An out-of-range page keeps the previous currentEntry, which is then rendered again by
        // the branches below.
        if (page < pageInfos.size()) {
            currentEntry = pageInfos.get(page);
        }
        // Branches are tried in order: tracker, then startIndex, then message with ad result; an
        // entry matching none leaves every child as it was.
        if (currentEntry.tracker != null) {
            TabItemOpenTracker tracker = currentEntry.tracker;
            for (int i = 0; i < 8; i++) {
                cells[i].setVisibility(GONE);
                labels[i].setVisibility(GONE);
            }
            overlay.setVisibility(VISIBLE);
            if (tracker.ad.imageInfo != null) {
                // The ad image is requested at its own declared width and height, with
                // AdRequestCallback receiving the result.
                overlay.loadImage(tracker.ad.imageInfo.imageUrl, tracker.ad.imageInfo.width, tracker.ad.imageInfo.height, new AdRequestCallback(this, tracker));
            }
            currentSticker = tracker.ad.item;
            currentGif = null;
        } else if (currentEntry.startIndex != null) {
            // Cell i shows data[start + i]; e.g. start 8 with 11 items fills cells 0–2 from items
            // 8–10 and clears cells 3–7.
            int start = currentEntry.startIndex;
            for (int i = 0; i < 8; i++) {
                cells[i].setVisibility(VISIBLE);
                labels[i].setVisibility(VISIBLE);
            }
            overlay.setVisibility(GONE);
            currentSticker = null;
            currentGif = null;
            // With null data the cells are made visible but keep whatever items they held before.
            if (data != null) {
                for (int i = 0; i < 8; i++) {
                    if (start + i < data.size()) {
                        FacePagerFragment.PageItem item = data.get(start + i);
                        if (item != null) {
                            cells[i].setItem(item);
                            // Only emoji items get a label, taken from content.text; a failed cast
                            // clears the label instead.
                            if (item.item != null && TextUtils.equals(item.item.type, "emoji")) {
                                try {
                                    EmojiContent content = (EmojiContent) item.item.content;
                                    labels[i].setText(content.text);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    labels[i].setText(null);
                                }
                            } else {
                                labels[i].setText(null);
                            }
                        } else {
                            labels[i].setText(null);
                            cells[i].setItem(null);
                        }
                    } else {
                        labels[i].setText(null);
                        cells[i].setItem(null);
                    }
                }
            }
        } else if (currentEntry.message != null && currentEntry.adResult != null) {
            AdResult gifEntry = currentEntry.adResult;
            MessageItem emojiEntry = currentEntry.message;
            for (int i = 0; i < 8; i++) {
                cells[i].setVisibility(GONE);
                labels[i].setVisibility(GONE);
            }
            overlay.setVisibility(VISIBLE);
            if (gifEntry.imageUrl != null) {
                // The image is requested at a fixed 750×300.
                overlay.loadImage(gifEntry.imageUrl, 750, 300, new CollectionTabCallback(this, emojiEntry, gifEntry));
            }
            currentSticker = null;
            currentEmoji = emojiEntry;
            currentGif = gifEntry;
        }
    }

    /**
     * Column is x divided by a quarter of the width and row is y divided by half the height, both
     * truncated; e.g. in a 400×200 view, (250, 150) gives column 2, row 1, index 6. showPreview
     * ignores results outside 0–7.
     */
    int indexAt(float x, float y) {
        float width = getWidth() / 4f;
        float height = getHeight() / 2f;
        return (int) (x / width) + 4 * (int) (y / height);
    }

    /**
     * Returns the popup's top-left corner in screen coordinates: centred on the cell's column,
     * with its bottom edge on the top of the cell's row. E.g. in a 400×200 view with index 5 and
     * size 120, x = 150 and y = 100, so the offset from the view's screen origin is (90, −20).
     */
    private int[] popupLocation(int index, int size) {
        float width = getWidth() / 4f;
        float height = getHeight() / 2f;
        float halfSize = size / 2f;

        float x, y;

        if (index < 4) {
            x = (index + 0.5f) * width;
            y = 0f;
        } else {
            x = (index - 4 + 0.5f) * width;
            y = height;
        }

        int[] ret = new int[2];
        getLocationOnScreen(ret);
        ret[0] += Math.round(x - halfSize);
        ret[1] += Math.round(y) - size;
        return ret;
    }

    final void showPreview(int index) {
        if (index >= 0 && index < 8) {
            FacePagerFragment.PageItem item = cells[index].getItem();
            // Empty cells and header cells get no preview and leave pressedIndex unchanged.
            if (item != null && !item.isHeader) {
                int[] topLeft = popupLocation(index, popupSize);
                if (!popup.isShowing()) {
                    popup.showAtLocation(this, Gravity.NO_GRAVITY, topLeft[0], topLeft[1]);
                } else {
                    // A popup that is already showing is moved, not shown again, and keeps its
                    // current width and height.
                    popup.update(topLeft[0], topLeft[1], popup.getWidth(), popup.getHeight());
                }

                previewView.setItem(item);
                pressedIndex = index;
                // Stops parent views from intercepting the rest of the gesture while the preview
                // follows the finger.
                requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public void setListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    public EmojiPageInfo getCurrentEntry() {
        return currentEntry;
    }

    /**
     * Only stores the index; it takes effect on the next setData.
     */
    public void setPageIndex(int page) {
        this.page = page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so secondary pointer actions compare as their
        // base action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE) {
            if (pressedIndex >= 0) {
                int index = indexAt(event.getX(), event.getY());
                if (index != pressedIndex) {
                    showPreview(index);
                }
            }
            // Every move is consumed here and never reaches the gesture detector; while a preview
            // shows, moving onto another cell retargets it.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            // On lift the popup is dismissed and the preview state reset, and the event still goes
            // on to the gesture detector below.
            if (pressedIndex >= 0) {
                popup.dismiss();
                pressedIndex = -1;
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each cell is centred in a quarter-width, half-height segment; e.g. width 400 gives 100px
        // segments, and a 82.5px cell has an inset of (100 − 82.5) / 2 = 8.75.
        int width = r - l;
        float segment = width / 4f;
        float cellInset = (segment - cellSize) / 2;

        int height = b - t;
        float segmentH = height / 2f;
        float cellInsetH = (segmentH - cellSize) / 2;

        // Two rows of four cells, each label placed under its cell.
        for (int row = 0; row < 2; row++) {
            float offsetY = row * segmentH;

            for (int col = 0; col < 4; col++) {
                float offsetX = col * segment;

                int index = row * 4 + col;

                float cellL = offsetX + cellInset;
                float cellT = offsetY + cellInsetH;

                CollectionCellView cell = cells[index];
                cell.layout(Math.round(cellL), Math.round(cellT), Math.round(cellL + cellSize), Math.round(cellT + cellSize));
                TextView label = labels[index];
                // The label spans the full segment width, from labelSpacing below its cell down to
                // the bottom of the row.
                label.layout(Math.round(offsetX), Math.round(cellT + cellSize + labelSpacing), Math.round(offsetX + segment), Math.round(offsetY + segmentH));
            }
        }

        // The overlay covers the whole view.
        overlay.layout(0, 0, width, height);
    }
}
