/*
 * Shows six square photo slots in a 3-column grid, backed by a photo array that shares indices
 * with the slot views. A null entry marks an empty slot. Tapping an empty or filled slot opens a
 * choice dialog whose gallery and camera actions call back into the hosting EditUserAlbumActivity.
 * A delete clears the slot here and reports it. A long press on a photo sets lifted, and the next
 * tap on another filled slot swaps the two and reports the swap through PhotoSortListener.
 */
package com.zenroro.club.sv.my.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;

/**
 * Album grid of square photo slots (3 per row). Tapping an empty slot adds a photo from the gallery
 * or camera; tapping a photo replaces or deletes it; a long press picks a photo up and the next tap
 * on another photo swaps the two. The host EditUserAlbumActivity does the picking.
 */
public class DraggableSquareView extends ViewGroup {

    public interface PhotoSortListener {
        void onPhotoSwap(int from, int to);

        void onPhotoRemoved(int index);
    }

    /**
     * Six slots in three columns gives two rows.
     */
    private static final int SLOTS = 6, COLUMNS = 3;
    /**
     * A null entry means the slot at that index is empty.
     */
    private final UserPhotoResponse.UserPhoto[] photos = new UserPhotoResponse.UserPhoto[SLOTS];
    private final ImageView[] slots = new ImageView[SLOTS];
    private PhotoSortListener sortListener;
    /**
     * Index of the long-pressed photo awaiting a swap, or -1 when none.
     */
    private int lifted = -1;

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < SLOTS; i++) {
            final int index = i;
            ImageView slot = new ImageView(context);
            slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.setBackgroundColor(Color.parseColor("#EEEEEE"));
            slot.setPadding(gap, gap, gap, gap);
            slot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSlotClick(index);
                }
            });
            slot.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false on an empty slot lets the normal click run instead.
                    if (photos[index] == null) return false;
                    lifted = index;
                    // Half alpha marks the lifted photo until the next tap.
                    slots[index].setAlpha(0.5f);
                    return true;
                }
            });
            slots[i] = slot;
            addView(slot);
        }
    }

    public void setOnPhotoSortListener(PhotoSortListener listener) {
        sortListener = listener;
    }

    /** Puts the photo at index when replacing, else in the first empty slot. */
    public void setPhoto(int index, UserPhotoResponse.UserPhoto photo, boolean replace) {
        // Without replace, index is ignored and the first empty slot is used; when all six are
        // filled firstEmpty gives -1 and nothing happens.
        int target = replace ? index : firstEmpty();
        if (target < 0 || target >= SLOTS) return;
        photos[target] = photo;
        show(target);
    }

    private int firstEmpty() {
        for (int i = 0; i < SLOTS; i++) if (photos[i] == null) return i;
        return -1;
    }

    private void show(int i) {
        if (photos[i] == null) {
            slots[i].setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(photos[i].getImg_url()).into(slots[i]);
        }
    }

    private void onSlotClick(final int index) {
        // Any tap while a photo is lifted ends the lift; only a tap on a different, filled slot
        // swaps, while an empty or the same slot just cancels.
        if (lifted >= 0) {
            int from = lifted;
            lifted = -1;
            slots[from].setAlpha(1f);
            if (from != index && photos[index] != null) {
                UserPhotoResponse.UserPhoto p = photos[from];
                photos[from] = photos[index];
                photos[index] = p;
                show(from);
                show(index);
                if (sortListener != null) sortListener.onPhotoSwap(from, index);
            }
            return;
        }
        // The dialog needs the context to be the album activity itself; in any other context the
        // tap does nothing.
        if (!(getContext() instanceof EditUserAlbumActivity)) return;
        final EditUserAlbumActivity host = (EditUserAlbumActivity) getContext();
        final boolean filled = photos[index] != null;
        // An empty tap targets the first empty slot, not the tapped one: with slots 0 and 1
        // filled, tapping slot 4 gives 2.
        final int slot = filled ? index : firstEmpty();
        String[] items = filled ? new String[]{"从相册更换", "拍照更换", "删除"} : new String[]{"从相册选择", "拍照"};
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 picks from the gallery and item 1 uses the camera; each passes the target
                // slot, whether it is a replacement, and the current photo, which is null for an
                // empty slot.
                if (which == 0) {
                    host.pickPhotoFor(slot, filled, photos[index]);
                } else if (which == 1) {
                    host.takePhotoFor(slot, filled, photos[index]);
                } else {
                    // Deleting leaves a gap at that index; later photos are not shifted down.
                    photos[index] = null;
                    show(index);
                    if (sortListener != null) sortListener.onPhotoRemoved(index);
                }
            }
        }).show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each slot is a third of the given width: 1080 gives 360-px squares and a height of 2
        // rows × 360 = 720.
        int side = width / COLUMNS;
        for (ImageView slot : slots) {
            slot.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, side * ((SLOTS + COLUMNS - 1) / COLUMNS));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = (r - l) / COLUMNS;
        for (int i = 0; i < SLOTS; i++) {
            // Row-major placement: slot 4 lands at column 1, row 1.
            int x = (i % COLUMNS) * side, y = (i / COLUMNS) * side;
            slots[i].layout(x, y, x + side, y + side);
        }
    }
}
