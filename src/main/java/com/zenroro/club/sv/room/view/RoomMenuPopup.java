/*
 * Builds a popup menu of room actions from one inflated layout and forwards each item click to a
 * MenuActionListener. The constructor sets item visibility from the room type in bindViews, then
 * sizes the window to its content. showAtAnchor refreshes the toggle icons and the manage item for
 * the current state, measures again and shows the popup centered above the anchor. Item clicks do
 * not dismiss the popup, but a tap on the content outside the items does.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenroro.club.sv.room.callback.RoomView;
import com.shenyu.club.R;

/**
 * A room action menu. Which items show depends on whether roomStatus.getRoomType() is 2. Each
 * item has its own divider line that is hidden or shown with it.
 */
public class RoomMenuPopup extends PopupWindow {

    /**
     * Queried for the room type both when binding views and on each showAtAnchor.
     */
    private RoomView roomStatus;
    /**
     * Receives every item click. Item clicks never dismiss the popup from this class.
     */
    private MenuActionListener listener;

    private int contentWidth;
    private int contentHeight;
    private View contentView;
    private LinearLayout beautyItem;
    private LinearLayout cameraItem;
    private LinearLayout manageItem;
    private LinearLayout lianmaiItem;
    private ImageView lianmaiIcon;
    private LinearLayout windowItem;
    private LinearLayout danmuItem;
    private ImageView danmuIcon;
    private LinearLayout shareItem;
    private LinearLayout earsBackItem;
    private ImageView earsBackIcon;
    private View menuLine1;
    private View menuLine2;
    private View menuLine3;
    private View menuLine4;
    private View menuLine5;
    private View menuLine6;
    private View menuLine7;

    public RoomMenuPopup(Context context, RoomView roomStatus, MenuActionListener listener) {
        super(context);
        this.roomStatus = roomStatus;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_room_menu_layout, null);
        bindViews();
        setContentView(contentView);
        // Measuring must follow bindViews, because GONE items take no space. The size is taken
        // here, and taken again in showAtAnchor after its visibility changes.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        setWidth(contentWidth);
        setHeight(contentHeight);
        // Being focusable lets the window take key events such as back. With a background set,
        // touches outside the window dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.GiftNumAnimBottom);
    }

    private void bindViews() {
        beautyItem = (LinearLayout) contentView.findViewById(R.id.room_menu_beauty);
        cameraItem = (LinearLayout) contentView.findViewById(R.id.room_menu_camera);
        manageItem = (LinearLayout) contentView.findViewById(R.id.room_menu_manage);
        lianmaiItem = (LinearLayout) contentView.findViewById(R.id.room_menu_lianmai);
        lianmaiIcon = (ImageView) contentView.findViewById(R.id.room_menu_lianmai_icon);
        windowItem = (LinearLayout) contentView.findViewById(R.id.room_menu_window);
        danmuItem = (LinearLayout) contentView.findViewById(R.id.room_menu_danmu);
        danmuIcon = (ImageView) contentView.findViewById(R.id.room_menu_danmu_icon);
        shareItem = (LinearLayout) contentView.findViewById(R.id.room_menu_share);
        earsBackItem = (LinearLayout) contentView.findViewById(R.id.room_menu_ears_back);
        earsBackIcon = (ImageView) contentView.findViewById(R.id.room_menu_ears_back_icon);

        menuLine1 = contentView.findViewById(R.id.room_menu_line1);
        menuLine2 = contentView.findViewById(R.id.room_menu_line2);
        menuLine3 = contentView.findViewById(R.id.room_menu_line3);
        menuLine4 = contentView.findViewById(R.id.room_menu_line4);
        menuLine5 = contentView.findViewById(R.id.room_menu_line5);
        menuLine6 = contentView.findViewById(R.id.room_menu_line6);
        menuLine7 = contentView.findViewById(R.id.room_menu_line7);

        // Room type 2 hides the window item and shows beauty, camera, manage, ears back and
        // lianmai with their lines. Other types hide those except the manage item itself, and
        // leave the window item as the layout has it. showAtAnchor sets the manage item later.
        if (2 == roomStatus.getRoomType()) {
            windowItem.setVisibility(View.GONE);
            menuLine5.setVisibility(View.GONE);

            beautyItem.setVisibility(View.VISIBLE);
            menuLine1.setVisibility(View.VISIBLE);
            cameraItem.setVisibility(View.VISIBLE);
            menuLine2.setVisibility(View.VISIBLE);
            manageItem.setVisibility(View.VISIBLE);
            menuLine3.setVisibility(View.VISIBLE);
            earsBackItem.setVisibility(View.VISIBLE);
            menuLine7.setVisibility(View.VISIBLE);
            lianmaiItem.setVisibility(View.VISIBLE);
            menuLine4.setVisibility(View.VISIBLE);
        } else {
            beautyItem.setVisibility(View.GONE);
            menuLine1.setVisibility(View.GONE);
            cameraItem.setVisibility(View.GONE);
            menuLine2.setVisibility(View.GONE);
            menuLine3.setVisibility(View.GONE);
            earsBackItem.setVisibility(View.GONE);
            menuLine7.setVisibility(View.GONE);
            lianmaiItem.setVisibility(View.GONE);
            menuLine4.setVisibility(View.GONE);
        }

        // Share and its line show for every room type. This code never hides the danmu item.
        shareItem.setVisibility(View.VISIBLE);
        menuLine6.setVisibility(View.VISIBLE);

        beautyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBeautyClick();
            }
        });
        cameraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCameraClick();
            }
        });
        manageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onManageClick();
            }
        });
        lianmaiItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLianmaiClick();
            }
        });
        windowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWindowClick();
            }
        });
        danmuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDanmuClick();
            }
        });
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick();
            }
        });
        earsBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEarsBackClick();
            }
        });
        // A tap that reaches the content view itself, outside any item, dismisses the popup. The
        // item views handle their own taps first.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtAnchor(View anchor, boolean isDanmuOpened, boolean isManager,
                             boolean isEarsBackOpened, boolean isLianmaiOpened) {
        // The toggle icons are set on every show from the caller's flags, since the popup keeps
        // none of that state itself.
        if (isDanmuOpened) {
            danmuIcon.setImageResource(R.drawable.live_barrage_open);
        } else {
            danmuIcon.setImageResource(R.drawable.live_barrage_close);
        }
        // Type 2 always shows the manage item. For other types it follows isManager.
        if (2 == roomStatus.getRoomType()) {
            setManageVisible(true);
        } else {
            setManageVisible(isManager);
        }
        // 0 is View.VISIBLE, so icons update only for items that bindViews left visible, which
        // happens only for room type 2.
        if (0 == earsBackItem.getVisibility()) {
            if (isEarsBackOpened) {
                earsBackIcon.setImageResource(R.drawable.live_ears_back_open);
            } else {
                earsBackIcon.setImageResource(R.drawable.live_ears_back_close);
            }
        }

        if (0 == lianmaiItem.getVisibility()) {
            if (isLianmaiOpened) {
                lianmaiIcon.setImageResource(R.drawable.live_menu_lianmai_open);
            } else {
                lianmaiIcon.setImageResource(R.drawable.live_menu_lianmai_close);
            }
        }

        // Measured again because setManageVisible may have changed the height since the
        // constructor.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        setWidth(contentWidth);
        setHeight(contentHeight);

        // The popup is centered on the anchor, with its bottom 15 px above the anchor's top. An
        // anchor at (500, 1800) that is 100 px wide, with a 300 by 600 menu, gives (400, 1185).
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - contentWidth / 2,
                location[1] - contentHeight - 15);
    }

    /**
     * The manage item's divider line is shown or hidden with it. The window size follows the
     * change only at the next showAtAnchor, which measures again.
     */
    public void setManageVisible(boolean visible) {
        if (visible) {
            manageItem.setVisibility(View.VISIBLE);
            menuLine3.setVisibility(View.VISIBLE);
        } else {
            manageItem.setVisibility(View.GONE);
            menuLine3.setVisibility(View.GONE);
        }
    }

    /**
     * There is one callback per item, called from that item's click handler on the UI thread.
     */
    public interface MenuActionListener {
        void onBeautyClick();

        void onCameraClick();

        void onWindowClick();

        void onDanmuClick();

        void onShareClick();

        void onManageClick();

        void onEarsBackClick();

        void onLianmaiClick();
    }
}
