/*
 * Abstract row for a recent contact whose views are built in code rather than inflated. createView
 * lays out an avatar, a middle column with the name and last message, and a right column with the
 * time and an unread badge. refresh stores the bound item and calls refreshCurrentItem, which
 * fills every view; subclasses only supply the name through getContactName. Avatar loads are
 * skipped while the adapter reports mutable.
 */
package com.netease.nim.uikit.business.recent.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/** A recent-contact row: avatar, name, last message, time and unread count. */
public abstract class RecentViewHolder extends TViewHolder {
    protected ImageView avatar;
    protected TextView name;
    protected TextView content;
    protected TextView time;
    protected TextView unread;
    protected RecentContact recent;

    /** The name shown for the contact. */
    protected abstract String getContactName(RecentContact recent);

    @Override
    protected View createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // One 12dp padding surrounds the row and is reused horizontally for the middle column.
        int pad = ScreenUtil.dip2px(12);
        row.setPadding(pad, pad, pad, pad);
        avatar = new ImageView(context);
        row.addView(avatar, new LinearLayout.LayoutParams(ScreenUtil.dip2px(48), ScreenUtil.dip2px(48)));
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setPadding(pad, 0, pad, 0);
        name = new TextView(context);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(16);
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#999999"));
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        middle.addView(name);
        middle.addView(content);
        // Zero width with weight 1 gives the middle column all the space left between the avatar
        // and the right column, so long messages ellipsize instead of pushing the time off screen.
        row.addView(middle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.END);
        time = new TextView(context);
        time.setTextColor(Color.parseColor("#999999"));
        time.setTextSize(12);
        unread = new TextView(context);
        unread.setTextColor(Color.WHITE);
        unread.setTextSize(11);
        unread.setGravity(Gravity.CENTER);
        // The 18dp minimum width keeps a one-digit badge from shrinking below the badge's shape.
        unread.setMinWidth(ScreenUtil.dip2px(18));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#FF464A"));
        // The 9dp radius is half the 18dp minimum width, giving a short count round ends.
        badge.setCornerRadius(ScreenUtil.dip2px(9));
        unread.setBackground(badge);
        right.addView(time);
        right.addView(unread);
        row.addView(right);
        return row;
    }

    @Override
    protected void refresh(Object item) {
        recent = (RecentContact) item;
        refreshCurrentItem();
    }

    /** Shows the row's contact again (its profile or unread count changed). */
    public void refreshCurrentItem() {
        // Nothing is shown before a first refresh has bound an item.
        if (recent == null) return;
        name.setText(getContactName(recent));
        content.setText(recent.getContent());
        time.setText(TimeUtil.getTimeShowString(recent.getTime(), true));
        int count = recent.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are shown as 99+; a count of 0 hides the badge.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(recent.getContactId());
        // While the list is flung the avatar is left untouched, and the image is loaded only on a
        // later refresh.
        if (!isMutable()) {
            Glide.with(context).load(info == null ? null : info.getAvatar())
                    .apply(new RequestOptions().transform(new CircleCrop())).into(avatar);
        }
    }
}
