/*
 * Shows a room's message feed in a RecyclerView, drawing each RoomMsgBean as one row.
 * getItemViewType maps the message's MessageType to one of five layouts (0 to 4), and ViewHolder
 * looks up only the views of that layout. onBindViewHolder builds a coloured, partly clickable
 * text with SimplifySpanBuild and passes it to showMessage. showMessage sets the text and puts the
 * uid, mystery and nickname tags on the view that the clickable unit is bound to. For layouts 0
 * and 2, bindBadges shows the level and honor icons and returns their width in dp, and buildSpaces
 * turns that width into leading spaces so the nickname starts after the icons. Any exception
 * thrown while binding is logged and swallowed, so that row stays partly bound.
 */
package com.zenroro.club.sv.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.base.ui.view.CustomTextViewLayout;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.session.MessageType;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

/**
 * Holds the caller's list by reference with no copy, so the caller must change it and notify the
 * adapter on the main thread.
 */
public class RoomMsgAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<RoomMsgBean> msgList;
    private OnClickableSpanListener clickListener;
    /**
     * Pixel width of one space character at 13sp, measured once in the constructor. buildSpaces
     * divides the badge width by it.
     */
    private float spaceWidth;
    /**
     * Width in dp counted for each level badge when bindBadges adds up the space that the icons
     * take.
     */
    private int iconSize;
    /**
     * Glide options shared by every image this adapter loads: placeholder resource 0, no crossfade
     * animation, and disk caching of both source and resized results.
     */
    private RequestOptions requestOptions;

    public RoomMsgAdapter(Context context, List<RoomMsgBean> msgList, OnClickableSpanListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.msgList = msgList;
        this.clickListener = clickListener;
        this.iconSize = 35;
        requestOptions = new RequestOptions()
                .placeholder(0)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        // A throwaway TextView set to 13sp supplies the Paint used to measure a space. The padding
        // from buildSpaces is only right for text drawn at that size.
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        spaceWidth = textView.getPaint().measureText(" ");
    }

    /**
     * Returns 0 for a null list, unlike getItemCount, which calls size() directly.
     */
    public int getMsgCount(){
        return msgList ==null?0: msgList.size();
    }

    /**
     * The order of checks is the mapping from message types to layouts. Normal, Danmu, Win, Follow
     * and any type not listed here fall through to layout 0. onBindViewHolder then repeats the
     * same type checks inside each layout branch.
     */
    @Override
    public int getItemViewType(int position) {
        MessageType type = msgList.get(position).getType();
        if (type == MessageType.System || type == MessageType.SystemNoble || type == MessageType.Master || type == MessageType.InRoom) {
            return 1;
        } else if (type == MessageType.Gift || type == MessageType.Thumbsup) {
            return 2;
        } else if (type == MessageType.Share || type == MessageType.WheelSurfAward) {
            return 3;
        } else if (type == MessageType.RedBagSended || type == MessageType.WheelSurfBao) {
            return 4;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.room_msg_item_1, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.room_msg_item_2, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.room_msg_item_3, parent, false);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.room_msg_item_4, parent, false);
        } else {
            view = inflater.inflate(R.layout.room_msg_item_0, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Everything below sits inside one try. A bad colour string, a null room or a null uid
        // throws, and the row is skipped after logging rather than crashing the list.
        try {
            // Computes the view type again from the message, not from the holder. This only
            // matches if the list has not changed since the holder was created for this position.
            int viewType = getItemViewType(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            RoomMsgBean msg = msgList.get(position);
            int color;
            // An empty or null nickname colour falls back to light grey 0xFFDEDEDE. Otherwise
            // Color.parseColor needs a form such as "#RRGGBB" and throws IllegalArgumentException
            // on anything else, which the catch at the end absorbs.
            if (TextUtils.isEmpty(msg.getNicknameColor())) {
                color = 0xFFDEDEDE;
            } else {
                color = Color.parseColor(msg.getNicknameColor());
            }

            if (viewType == 0) {
                if (msg.getType() == MessageType.Normal || msg.getType() == MessageType.Danmu) {
                    // Shows the badges first because their total dp width decides how many spaces
                    // go in front of the nickname. The same width is passed to showMessage as a
                    // margin in pixels.
                    int icons = bindBadges(viewHolder, msg);
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    // Only the nickname part is clickable, and it is bound to textView.
                    // showMessage then tags that same view, so a click on the name carries this
                    // message's uid, mystery and nickname.
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(buildSpaces(icons) + msg.getNickname() + ": ", color)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.textView, clickListener));
                    builder.append(nicknameUnit);
                    SpecialTextUnit contentUnit = new SpecialTextUnit(msg.getMsg(), Color.WHITE);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, false, charSequence, ScreenUtil.dip2px(icons), msg, viewHolder);
                } else if (msg.getType() == MessageType.Win) {
                    int icons = bindBadges(viewHolder, msg);
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(buildSpaces(icons) + msg.getNickname() + ": ", color)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.textView, clickListener));
                    builder.append(nicknameUnit);
                    // The content is built from fixed text, the win amount formatted by
                    // CommonUtils and the energy currency name, all in one colour. The nickname
                    // part is built the same way as in the Normal branch.
                    SpecialTextUnit contentUnit = new SpecialTextUnit("中奖啦！" + CommonUtils.formatCount(msg.getWinCoin()) + CurrencyNames.getEnergyName() + "已入账！", 0xFF78EEFF);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, false, charSequence, ScreenUtil.dip2px(icons), msg, viewHolder);
                } else if (msg.getType() == MessageType.Follow) {
                    int icons = bindBadges(viewHolder, msg);
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(buildSpaces(icons) + msg.getNickname() + ": ", color)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.textView, clickListener));
                    builder.append(nicknameUnit);
                    SpecialTextUnit contentUnit = new SpecialTextUnit("关注了主播", 0xFF78EEFF);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, false, charSequence, ScreenUtil.dip2px(icons), msg, viewHolder);
                }
            } else if (viewType == 1) {
                if (msg.getType() == MessageType.System) {
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    // System and Master rows use a fixed yellow nickname with no clickable unit.
                    // Only the text and tags change.
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(msg.getNickname() + ": ", 0xFFFFEB45);
                    builder.append(nicknameUnit);
                    SpecialTextUnit contentUnit = new SpecialTextUnit(msg.getMsg(), 0xFF78EEFF);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, false, charSequence, 0, msg, viewHolder);
                } else if (msg.getType() == MessageType.SystemNoble) {
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit("系统消息: ", 0xFFFFEB45);
                    builder.append(nicknameUnit);
                    // Needs getRoom() to be non-null. A null room throws here, and the row is left
                    // as the catch leaves it.
                    SpecialTextUnit contentUnit = new SpecialTextUnit(msg.getRoom().getTitle(), Color.WHITE);
                    builder.append(contentUnit);
                    // Here the clickable nickname sits between the room title and the message,
                    // with no separator added, so any spacing must come from the strings
                    // themselves.
                    SpecialTextUnit nameUnit = new SpecialTextUnit(msg.getNickname(), color)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.textView, clickListener));
                    builder.append(nameUnit);
                    SpecialTextUnit msgUnit = new SpecialTextUnit(msg.getMsg(), Color.WHITE);
                    builder.append(msgUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, false, charSequence, 0, msg, viewHolder);
                } else if (msg.getType() == MessageType.Master) {
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(msg.getNickname() + ": ", 0xFFFFEB45);
                    builder.append(nicknameUnit);
                    SpecialTextUnit contentUnit = new SpecialTextUnit(msg.getMsg(), 0xFF78EEFF);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, false, charSequence, 0, msg, viewHolder);
                } else if (msg.getType() == MessageType.InRoom) {
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    // Two spaces, not a colon, separate the name from the fixed "entered the room"
                    // text.
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(msg.getNickname() + "  ", 0xFFFFEB45)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.textView, clickListener));
                    builder.append(nicknameUnit);
                    SpecialTextUnit contentUnit = new SpecialTextUnit("进入房间", 0xFF3FFCB3);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, false, charSequence, 0, msg, viewHolder);
                }
            } else if (viewType == 2) {
                if (msg.getType() == MessageType.Gift) {
                    int icons = bindBadges(viewHolder, msg);
                    // Loads the gift picture for this gift id through Fresco, with animations
                    // playing on their own. Passing the view's current controller as the old one
                    // lets Fresco reuse it when the recycled row is bound again.
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(ServerConfig.getGiftImageUrl(msg.getGiftId()))
                            .setOldController(viewHolder.giftImage.getController())
                            .build();
                    viewHolder.giftImage.setController(draweeController);
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(buildSpaces(icons) + msg.getNickname() + ": ", color)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.contentView, clickListener));
                    builder.append(nicknameUnit);
                    SpecialTextUnit contentUnit = new SpecialTextUnit(msg.getMsg(), 0xFFFDFF62);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, true, charSequence, ScreenUtil.dip2px(icons), msg, viewHolder);
                } else if (msg.getType() == MessageType.Thumbsup) {
                    int icons = bindBadges(viewHolder, msg);
                    Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.room_msg_item_like);
                    viewHolder.giftImage.setImageURI(uri);
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    SpecialTextUnit nicknameUnit = new SpecialTextUnit(buildSpaces(icons) + msg.getNickname() + ": ", color)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.contentView, clickListener));
                    builder.append(nicknameUnit);
                    SpecialTextUnit contentUnit = new SpecialTextUnit("我点亮了", 0xFF78EEFF);
                    builder.append(contentUnit);
                    CharSequence charSequence = builder.build();
                    showMessage(false, true, charSequence, ScreenUtil.dip2px(icons), msg, viewHolder);
                }
            } else if (viewType == 3) {
                if (msg.getType() == MessageType.Share) {
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.room_msg_item_share_icon)
                            .apply(requestOptions)
                            .into(viewHolder.shareImage);
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    // Compares the message uid with the signed-in user's uid turned into a string.
                    // getUid() must be non-null here, or the equals call throws.
                    if (msg.getUid().equals(UserSession.getInstance().getUid() + "")) {
                        // When you shared the room yourself, the "share too" text is shown but is
                        // not clickable and no tags are set.
                        builder.append(new SpecialTextUnit(msg.getNickname() + "分享了直播间  ", 0xFF8FFF3D))
                                .append(new SpecialTextUnit("我也要分享", 0xFFF6FF01));
                    } else {
                        builder.append(new SpecialTextUnit(msg.getNickname() + "分享了直播间  ", 0xFF8FFF3D))
                                .append(new SpecialTextUnit("我也要分享", 0xFFF6FF01)
                                        .setClickableUnit(new SpecialClickableUnit(viewHolder.shareContent, clickListener)));
                        // Marks the clicked unit as a share and carries the sharer's mystery
                        // value. The uid tag slot holds a marker string here, not a uid.
                        viewHolder.shareContent.setTag(R.id.room_msg_tag_uid, "unit_share");
                        viewHolder.shareContent.setTag(R.id.room_msg_tag_mystery, msg.getMystery());
                    }
                    CharSequence charSequence = builder.build();
                    showMessage(true, false, charSequence, 0, msg, viewHolder);
                } else if (msg.getType() == MessageType.WheelSurfAward) {
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.room_msg_item_to_award)
                            .apply(requestOptions)
                            .into(viewHolder.shareImage);
                    SimplifySpanBuild builder = new SimplifySpanBuild();
                    // The whole award text is one clickable unit on shareContent, tagged with its
                    // own marker string so a click on it can be told apart from a share.
                    SpecialTextUnit contentUnit = new SpecialTextUnit(msg.getMsg(), 0xFFFDFF62)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.shareContent, clickListener));
                    builder.append(contentUnit);
                    viewHolder.shareContent.setTag(R.id.room_msg_tag_uid, "unit_wheel_surf_award");
                    CharSequence charSequence = builder.build();
                    showMessage(true, false, charSequence, 0, msg, viewHolder);
                }
            } else if (viewType == 4) {
                // RedBagSended and WheelSurfBao share this layout and the whole message is
                // clickable. The text is set directly, not through showMessage, so only the uid
                // tag slot is set, and it holds a marker string naming the unit.
                SimplifySpanBuild builder = new SimplifySpanBuild();
                SpecialTextUnit contentUnit = new SpecialTextUnit(msg.getMsg(), Color.WHITE)
                        .setClickableUnit(new SpecialClickableUnit(viewHolder.textView, clickListener));
                builder.append(contentUnit);
                if (msg.getType() == MessageType.RedBagSended) {
                    viewHolder.textView.setTag(R.id.room_msg_tag_uid, "unit_red_bag_get");
                } else if (msg.getType() == MessageType.WheelSurfBao) {
                    viewHolder.textView.setTag(R.id.room_msg_tag_uid, "unit_wheel_surf_bao");
                }
                CharSequence charSequence = builder.build();
                viewHolder.textView.setText(charSequence);
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list. getMsgCount is the null-tolerant count.
        return msgList.size();
    }

    // Number of spaces needed to leave room for the badge icons in front of the nickname
    private String buildSpaces(int icons) {
        // Rounds up with (x + w − 1) / w so the spaces never come out narrower than the icons. For
        // example, with 104 dp of badges at 3 px per dp, x = 312 px. If a space is 11 px wide,
        // (312 + 10) / 11 = 29 spaces. Zero icons gives (spaceWidth − 1) / spaceWidth, which
        // truncates to 0 whenever spaceWidth ≥ 1.
        int spaces = (int) ((ScreenUtil.dip2px(icons) + spaceWidth - 1) / spaceWidth);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spaces; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Exactly one target view is filled, chosen by the flags in order: share, then gift, then
     * plain text. leftMargin is only applied in the gift branch, where it shifts textLayout. The
     * share branch sets no tags; the tags it needs are set by the caller.
     */
    private void showMessage(boolean isShare, boolean isGift, CharSequence charSequence, int leftMargin, RoomMsgBean msg, ViewHolder viewHolder) {
        if (isShare) {
            viewHolder.shareContent.setText(charSequence);
        } else if (isGift) {
            viewHolder.contentView.setTag(R.id.room_msg_tag_uid, msg.getUid());
            viewHolder.contentView.setTag(R.id.room_msg_tag_mystery, msg.getMystery());
            viewHolder.contentView.setTag(R.id.room_msg_tag_nickname, msg.getNickname());
            viewHolder.contentView.setText(charSequence);
            viewHolder.textLayout.setLeftMargin(leftMargin);
        } else {
            viewHolder.textView.setTag(R.id.room_msg_tag_uid, msg.getUid());
            viewHolder.textView.setTag(R.id.room_msg_tag_mystery, msg.getMystery());
            viewHolder.textView.setTag(R.id.room_msg_tag_nickname, msg.getNickname());
            viewHolder.textView.setText(charSequence);
        }
    }

    /**
     * Returns the total width in dp of the badges that are shown. Views are hidden or emptied on
     * every bind because holders are recycled, and stale badges from an earlier message would
     * otherwise stay. Only call this for layouts 0 and 2, whose holders have these views.
     */
    private int bindBadges(ViewHolder viewHolder, RoomMsgBean msg) {
        int icons = 0;
        // 财富图标
        if (msg.getMystery() == 1) {
            viewHolder.rcostLevel.setVisibility(View.GONE);
            viewHolder.costLevel.setVisibility(View.GONE);
        } else {
            viewHolder.costLevel.setVisibility(View.VISIBLE);
            // With sex 2 the second badge is shown as well. Its two icon widths are added, 70 dp
            // in all, while every other sex value adds one, 35 dp.
            if (msg.getSex() == 2) {
                viewHolder.rcostLevel.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadge(viewHolder.rcostLevel, 2, msg.getRcostlevel());
                icons += iconSize;
                icons += iconSize;
            } else {
                viewHolder.rcostLevel.setVisibility(View.GONE);
                icons += iconSize;
            }
            CommonUtils.setLevelBadge(viewHolder.costLevel, 1, msg.getCostlevel());
        }
        // 徽章
        if (msg.getHonor() != null && msg.getHonor().size() > 0) {
            viewHolder.honorLayout.setVisibility(View.VISIBLE);
            // Clears the image views added when this holder was last bound before adding new ones.
            viewHolder.honorLayout.removeAllViews();
            for (HonorRoom honorRoom : msg.getHonor()) {
                // Each honor image is half its reported width in dp and 15 dp tall. For example, a
                // width of 60 gives a 30 dp image plus a 4 dp gap, so 34 dp is added to icons.
                int size = honorRoom.getWidth() / 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(size), ScreenUtil.dip2px(15));
                params.rightMargin = ScreenUtil.dip2px(4);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.honorLayout.addView(imageView);
                Glide.with(context.getApplicationContext())
                        .load(ServerConfig.getHonorImageUrl("user", honorRoom.getHid()))
                        .apply(requestOptions)
                        .into(imageView);
                icons += size;
                icons += 4;
            }
        } else {
            viewHolder.honorLayout.setVisibility(View.GONE);
        }
        return icons;
    }

    /**
     * Only the fields for the viewType given to the constructor are set, and the others stay null.
     * Each branch of onBindViewHolder touches only the views of its own layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // 普通文本
        TextView textView;
        // 礼物
        SimpleDraweeView giftImage;
        CustomTextViewLayout textLayout;
        TextView contentView;
        // 分享
        CustomTextViewLayout shareLayout;
        TextView shareContent;
        ImageView shareImage;
        // 财富和徽章
        LinearLayout iconLayout;
        LinearLayout honorLayout;
        TextView costLevel;
        TextView rcostLevel;

        /**
         * viewType must be the same value getItemViewType returned, since it picks which ids are
         * looked up. Layouts 0, 1 and 4 all share the room_msg_item_text id for their text view.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                textView = itemView.findViewById(R.id.room_msg_item_text);
            } else if (viewType == 2) {
                textLayout = itemView.findViewById(R.id.room_msg_item_text_layout);
                contentView = itemView.findViewById(R.id.room_msg_item_content);
                giftImage = itemView.findViewById(R.id.room_msg_item_img);
            } else if (viewType == 3) {
                shareLayout = itemView.findViewById(R.id.room_msg_item_share_layout);
                shareContent = itemView.findViewById(R.id.room_msg_item_share_content);
                shareImage = itemView.findViewById(R.id.room_msg_item_share_img);
            } else if (viewType == 4) {
                textView = itemView.findViewById(R.id.room_msg_item_text);
            } else {
                textView = itemView.findViewById(R.id.room_msg_item_text);
            }
            // 获取财富和徽章
            if (viewType == 0 || viewType == 2) {
                iconLayout = itemView.findViewById(R.id.room_msg_item_icon_layout);
                honorLayout = itemView.findViewById(R.id.room_msg_item_honor_layout);
                costLevel = itemView.findViewById(R.id.room_msg_item_cost_level);
                rcostLevel = itemView.findViewById(R.id.room_msg_item_rcost_level);
            }
        }
    }
}
