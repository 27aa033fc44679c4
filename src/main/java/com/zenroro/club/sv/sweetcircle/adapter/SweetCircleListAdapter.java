/*
 * Binds a mixed feed list to RecyclerView rows and runs the actions those rows offer. The list
 * holds empty placeholders, a like-summary header and posts with one image, several images or a
 * video. getItemViewType maps each SweetCircleHelper entry to a number; onCreateViewHolder uses
 * that number to pick a layout and holder, and onBindViewHolder uses it to pick a binding branch.
 * Post actions (like, unlike, follow, gift, delete, block, join a live room) are sent to the API
 * through ApiClient. On success they change the shared items list or the post object and call the
 * matching notify method so the affected rows are rebound. The host Activity is reached only
 * through a weak reference, which is used to start screens and dialogs.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleComment;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleLove;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.sweetcircle.ImageClickListener;
import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleCommentHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleEmptyViewHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageGridHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageMultiHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageSingleHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleLoveViewHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleViewHolder;
import com.zenroro.club.sv.sweetcircle.view.ExpandTextView;
import com.zenroro.club.sv.sweetcircle.view.ItemOptionsDialog;
import com.zenroro.club.sv.sweetcircle.view.MultiImageView;
import com.zenroro.club.sv.sweetcircle.view.ReportDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.TextLinkifier;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items list is the caller's own list, stored by reference. Removals and appended comments
 * made here change the caller's data directly, and every change is followed by a notify call so
 * RecyclerView stays in step with the list.
 */
public class SweetCircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every use calls get() and dereferences the result directly, so these actions run only while
     * the Activity is still reachable.
     */
    private WeakReference<Activity> activityRef;
    private List<SweetCircleHelper> items;
    private ImageClickListener imageClickListener;
    /**
     * Created on the first gift tap and reused for later taps. The uid given to its constructor is
     * the first one, while showTop receives the current post's uid each time.
     */
    private GiftDialog giftDialog;

    public SweetCircleListAdapter(Activity activity, List<SweetCircleHelper> items, ImageClickListener imageClickListener) {
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
        this.imageClickListener = imageClickListener;
    }

    /**
     * Appends a locally built comment to the post at position with no server call, so the row
     * shows it at once. Position must index a SweetCircleDynamic. Any exception, such as a wrong
     * entry type causing a ClassCastException or an index out of range, is only logged.
     */
    public void addComment(int position, String comment) {
        try {
            SweetCircleDynamic dynamic = (SweetCircleDynamic) items.get(position);
            SweetCircleComment circleComment = new SweetCircleComment();
            // The comment row branch only tests for "gift"; any other type, including this one, is
            // rendered as plain content text.
            circleComment.setType("comment");
            // The author id is filled the same way as the own-post check in onBindViewHolder, from
            // getUid() as a string.
            circleComment.setUid(UserSession.getInstance().getUid() + "");
            circleComment.setUname(UserSession.getInstance().getNickname());
            circleComment.setContent(comment);
            List<SweetCircleComment> comments = dynamic.getComments();
            // A post that arrived with no comment list gets a new one, stored back with
            // setComments so later binds and appends see the same list.
            if (comments == null) {
                comments = new ArrayList<>();
                dynamic.setComments(comments);
            }
            comments.add(circleComment);
            // Rebinding shows commentLayout now that the list is non-empty and hands the list to
            // the nested comment adapter.
            notifyItemChanged(position);
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Returns 0 for a placeholder and also as the fallback for any unknown entry or a post whose
     * type is null or unrecognised, 1 for the like-summary header, 2 for a "pic" post with exactly
     * one image or for any "video" post, and 3 for every other "pic" post. For example, a pic post
     * with 3 images gives 3, one with a null image list gives 3, and one with type "text" gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        SweetCircleHelper item = items.get(position);
        if (item instanceof SweetCircleEmpty) {
            viewType = 0;
        } else if (item instanceof SweetCircleLove) {
            viewType = 1;
        } else if (item instanceof SweetCircleDynamic) {
            SweetCircleDynamic dynamic = (SweetCircleDynamic) item;
            if (dynamic.getType() != null) {
                if (dynamic.getType().equals("pic")) {
                    // A null image list fails the size test and falls into type 3, whose bind step
                    // shows images only when the list is non-empty.
                    if (dynamic.getImgs() != null && dynamic.getImgs().size() == 1) {
                        viewType = 2;
                    } else {
                        viewType = 3;
                    }
                } else if (dynamic.getType().equals("video")) {
                    viewType = 2;
                }
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives. Other
        // methods call items.get and items.size without this check.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Types 0, 1 and 4 each have their own layout. Types 2, 3 and any other value share the post
     * layout and differ only by holder class. The holder keeps the viewType it was built with, and
     * onBindViewHolder switches on that stored value.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item_empty, parent, false);
            viewHolder = new SweetCircleEmptyViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item_love, parent, false);
            viewHolder = new SweetCircleLoveViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_comment_item, parent, false);
            viewHolder = new SweetCircleCommentHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item, parent, false);
            if (viewType == 2) {
                viewHolder = new SweetCircleImageSingleHolder(view, viewType);
            } else if (viewType == 3) {
                viewHolder = new SweetCircleImageMultiHolder(view, viewType);
            } else {
                // Any type other than 0 to 4 gets the generic image holder.
                viewHolder = new SweetCircleImageHolder(view, viewType);
            }
        }
        return viewHolder;
    }

    /**
     * Recomputes the view type from the current entry and casts the holder to match. Holders are
     * recycled, so every branch attaches fresh click listeners on each bind; otherwise a listener
     * left over from an earlier row would act on that row's post.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // A no-op listener makes the placeholder row consume taps without doing anything.
            View.OnClickListener emptyClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            };
            viewHolder.itemView.setOnClickListener(emptyClickListener);
        } else if (viewType == 1) {
            final SweetCircleLoveViewHolder loveViewHolder = (SweetCircleLoveViewHolder) viewHolder;
            SweetCircleLove love = (SweetCircleLove) items.get(position);
            CommonUtils.loadCircleImage(AppContext.getContext(), love.getAppface(), R.drawable.default_newblogfaceico, loveViewHolder.photo);
            // The count is joined to the label text as a string before being set.
            loveViewHolder.content.setText(String.valueOf(love.getNum() + "条点赞信息"));

            View.OnClickListener loveClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header is removed only if index 0 still holds a SweetCircleLove at click
                    // time. The bound position is not used, so a shift after binding does not
                    // remove the wrong entry.
                    if (items.size() > 0 && items.get(0) instanceof SweetCircleLove) {
                        items.remove(0);
                        notifyItemRemoved(0);
                        // The posts moved up one slot, so they are rebound with their new positions.
                        notifyItemRangeChanged(0, items.size());
                    }

                    // The message screen opens whether or not the header was removed.
                    Intent intent = new Intent(activityRef.get(), SweetCircleMsgActivity.class);
                    activityRef.get().startActivity(intent);
                }
            };
            loveViewHolder.itemView.setOnClickListener(loveClickListener);
        } else if (viewType == 4) {
            final SweetCircleCommentHolder commentHolder = (SweetCircleCommentHolder) viewHolder;
            final SweetCircleComment comment = (SweetCircleComment) items.get(position);
            String text;
            int textColor;
            // Gift entries show the gift name and count in their own colour and load the gift
            // image. All other entries show their content and hide the image, so a recycled row
            // does not keep an earlier gift's picture.
            if (comment.getType() != null && comment.getType().equals("gift")) {
                text = "送你“" + comment.getGiftname() + "”X" + comment.getGiftnum();
                textColor = 0xFFFF3473;

                // 显示礼物
                commentHolder.image.setVisibility(View.VISIBLE);
                // Integer.valueOf requires a numeric giftid and throws NumberFormatException
                // otherwise. Passing the view's current controller as the old one lets Fresco
                // reuse it for the recycled view.
                com.facebook.drawee.controller.AbstractDraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(ServerConfig.getGiftImageUrl(Integer.valueOf(comment.getGiftid()))).setOldController(commentHolder.image.getController()).build();
                commentHolder.image.setController(draweeController);
            } else {
                text = comment.getContent();
                textColor = 0xFF999999;

                commentHolder.image.setVisibility(View.GONE);
            }

            // The name span and the text span share spanClickListener, which tells them apart only
            // by checking whether the clicked text contains the nickname stored in the tag below.
            SpecialTextUnit uname = new SpecialTextUnit(comment.getUname() + ":  ", 0xFF333333)
                    .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(commentHolder.content, spanClickListener, false));
            SpecialTextUnit unit = new SpecialTextUnit(text, textColor)
                    .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(commentHolder.content, spanClickListener, false));

            cn.iwgang.simplifyspan.SimplifySpanBuild spanBuilder = new cn.iwgang.simplifyspan.SimplifySpanBuild();
            spanBuilder.append(uname).append(unit);

            // The tags carry this comment's uid and nickname on the TextView itself. The shared
            // span listener reads them at click time, so each rebind must overwrite them.
            commentHolder.content.setTag(R.id.room_msg_tag_uid, comment.getUid());
            commentHolder.content.setTag(R.id.room_msg_tag_nickname, comment.getUname());
            commentHolder.content.setText(spanBuilder.build());
        } else {
            final SweetCircleViewHolder circleViewHolder = (SweetCircleViewHolder) viewHolder;
            final SweetCircleDynamic dynamic = (SweetCircleDynamic) items.get(position);
            // A 7dp corner radius is converted to pixels for the rounded avatar.
            CommonUtils.loadRoundedImage(AppContext.getContext(), dynamic.getAppface(), ScreenUtil.dip2px(7), R.drawable.default_newblogfaceico, circleViewHolder.photo);

            String name = dynamic.getUname() == null ? "" : dynamic.getUname();
            circleViewHolder.name.setText(name);
            // The level badge is shown only when getSex() is 1 and is hidden otherwise, so
            // recycled rows never keep a stale badge.
            if (dynamic.getSex() == 1) {
                circleViewHolder.level.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadge(circleViewHolder.level, 1, dynamic.getLevel());
            } else {
                circleViewHolder.level.setVisibility(View.GONE);
            }

            if (dynamic.getTjflg() == 1) {
                circleViewHolder.recommend.setVisibility(View.VISIBLE);
            } else {
                circleViewHolder.recommend.setVisibility(View.GONE);
            }

            // A null uid becomes an empty string, so the equals test below never throws. The click
            // handlers still read dynamic.getUid() directly.
            String uid = dynamic.getUid() == null ? "" : dynamic.getUid();
            // The status badge is shown by default here, and each branch below hides it or sets
            // its colour and text.
            circleViewHolder.status.setVisibility(View.VISIBLE);
            // Posts whose uid equals UserSession's getUid() value as a string are treated as the
            // current user's own, with like, gift and comment replaced by toasts.
            if (uid.equals(UserSession.getInstance().getUid() + "")) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Integer.valueOf needs a numeric post uid and throws on anything else.
                        openUserInfo(Integer.valueOf(dynamic.getUid()), dynamic.getAppface());
                    }
                };
                circleViewHolder.photo.setOnClickListener(clickListener);
                circleViewHolder.name.setOnClickListener(clickListener);

                // When getVisible() is 1, the badge shows the restricted-visibility label and the
                // read count is hidden. Any other value hides the badge and shows getViewnum()
                // followed by the read label in loveNum.
                if (dynamic.getVisible() == 1) {
                    circleViewHolder.status.setVisibility(View.VISIBLE);
                    circleViewHolder.status.setBackgroundResource(R.drawable.shape_rect_corners_8_48333333);
                    circleViewHolder.status.setText("仅自己可见");
                    circleViewHolder.loveNum.setVisibility(View.GONE);
                } else {
                    circleViewHolder.status.setVisibility(View.GONE);
                    circleViewHolder.loveNum.setVisibility(View.VISIBLE);
                    circleViewHolder.loveNum.setText(String.valueOf(dynamic.getViewnum() + "阅读"));
                }

                // INVISIBLE rather than GONE keeps the counter's space in the layout when the like
                // count is 0.
                if (dynamic.getZannum() == 0) {
                    circleViewHolder.viewNum.setVisibility(View.INVISIBLE);
                } else {
                    circleViewHolder.viewNum.setVisibility(View.VISIBLE);
                    circleViewHolder.viewNum.setText(String.valueOf(dynamic.getZannum()));
                }

                /**
                 * 关注
                 */
                circleViewHolder.follow.setVisibility(View.GONE);
                /**
                 * 点赞
                 */
                circleViewHolder.loveNum.setVisibility(View.VISIBLE);
                // On the user's own post the heart always shows the not-liked icon, whatever
                // getZanflg() holds. Tapping it, like the gift and comment buttons below, only
                // shows a toast.
                circleViewHolder.love.setImageResource(R.drawable.sweet_circle_icon_love);
                View.OnClickListener loveClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.showToastMessage("不支持对自己点赞");
                    }
                };
                circleViewHolder.love.setOnClickListener(loveClickListener);
                /**
                 * 送礼物
                 */
                View.OnClickListener giftListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.showToastMessage("不支持对自己送礼");
                    }
                };
                circleViewHolder.gift.setOnClickListener(giftListener);
                /**
                 * 评论
                 */
                View.OnClickListener msgClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.showToastMessage("不支持对自己评论");
                    }
                };
                circleViewHolder.msg.setOnClickListener(msgClickListener);
            } else {
                // For someone else's post, tapping the avatar or name joins their live room when
                // getLiveflg() is 1, and otherwise opens their profile.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dynamic.getLiveflg() == 1) {
                            // The post's uid is passed as the room id; joinChatRoom sends it as
                            // the roomid parameter.
                            joinChatRoom(dynamic.getUid());
                        } else {
                            openUserInfo(Integer.valueOf(dynamic.getUid()), dynamic.getAppface());
                        }
                    }
                };
                circleViewHolder.photo.setOnClickListener(clickListener);
                circleViewHolder.name.setOnClickListener(clickListener);

                circleViewHolder.status.setVisibility(View.VISIBLE);
                // Live status takes precedence over online status. If neither flag is 1, the badge
                // is hidden.
                if (dynamic.getLiveflg() == 1) {
                    circleViewHolder.status.setBackgroundResource(R.drawable.shape_rect_corners_8_ff346f);
                    circleViewHolder.status.setText("直播中");
                } else if (dynamic.getOnlineflg() == 1) {
                    circleViewHolder.status.setBackgroundResource(R.drawable.shape_rect_corners_8_31dda2);
                    circleViewHolder.status.setText("在线");
                } else {
                    circleViewHolder.status.setVisibility(View.GONE);
                }

                /**
                 * 关注
                 */
                if (dynamic.getNoticeflg() == 1) {
                    // Already-followed authors get no follow button. The listener is attached only
                    // when the button is shown.
                    circleViewHolder.follow.setVisibility(View.GONE);
                } else {
                    circleViewHolder.follow.setVisibility(View.VISIBLE);
                    circleViewHolder.follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            followUser(dynamic);
                        }
                    });
                }

                /**
                 * 点赞
                 */
                circleViewHolder.viewNum.setVisibility(View.INVISIBLE);
                // On other users' posts both counters are hidden, so only the heart icon reflects
                // the like state.
                circleViewHolder.loveNum.setVisibility(View.GONE);

                // The listener is chosen from the flag at bind time. Each listener checks the flag
                // again at click time, because a server reply may have changed it before the row
                // is rebound.
                if (dynamic.getZanflg() == 1) {
                    circleViewHolder.love.setImageResource(R.drawable.sweet_circle_icon_love_click);
                    View.OnClickListener loveClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dynamic.getZanflg() == 1) {
                                // Nothing changes on screen until the server confirms; cancelLike
                                // then clears the flag and rebinds the row.
                                cancelLike(dynamic, position);
                            }
                        }
                    };
                    circleViewHolder.love.setOnClickListener(loveClickListener);
                } else {
                    circleViewHolder.love.setImageResource(R.drawable.sweet_circle_icon_love);
                    View.OnClickListener loveClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dynamic.getZanflg() == 0) {
                                // The icon is switched and the pop animation played before the
                                // request is sent. like() restores the empty icon if the request
                                // fails. loveAnim is reset to unchecked without animation and then
                                // toggled, so its check animation always starts from the unchecked
                                // state.
                                circleViewHolder.loveAnim.setCheckedWithoutAnimator(false);
                                circleViewHolder.love.setImageResource(R.drawable.sweet_circle_icon_love_click);
                                playScaleAnimation(circleViewHolder.love);
                                like(dynamic, circleViewHolder.love, position);
                                circleViewHolder.loveAnim.toggle();
                            }
                        }
                    };
                    circleViewHolder.love.setOnClickListener(loveClickListener);
                }

                /**
                 * 礼物
                 */
                circleViewHolder.gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // uid here is the post's uid, or an empty string if that was null.
                        showGiftDialog(uid, position, dynamic);
                    }
                });

                /**
                 * 评论
                 */
                circleViewHolder.msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommentActivity(uid, position, dynamic);
                    }
                });
            }

            // A null time is shown as an empty string rather than the text "null".
            String time = dynamic.getTime() == null ? "" : dynamic.getTime();
            circleViewHolder.time.setText(time);


            String content = dynamic.getContent();
            // The expanded state lives on the post object: setExpand restores it before the text
            // is set, and the listener writes any change back. A recycled row therefore shows each
            // post the way the user last left it.
            if (!TextUtils.isEmpty(content)) {
                circleViewHolder.content.setExpand(dynamic.isExpand());
                circleViewHolder.content.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void onExpandChanged(boolean expanded) {
                        dynamic.setExpand(expanded);
                    }
                });
                circleViewHolder.content.setText(TextLinkifier.linkify(content));
            }
            // Null and empty content both hide the text view. The visibility is set on every bind
            // because the view may be recycled.
            circleViewHolder.content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            circleViewHolder.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is given the post's uid. Each option dismisses the dialog first
                    // and then dispatches on the id of the view that was tapped.
                    final ItemOptionsDialog optionsDialog = new ItemOptionsDialog(activityRef.get(), dynamic.getUid());
                    optionsDialog.setOptionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            optionsDialog.dismiss();
                            if (v.getId() == R.id.dialog_sweet_circle_item_options_noun) {
                                blockUser(dynamic.getUid());
                            } else if (v.getId() == R.id.dialog_sweet_circle_item_options_report) {
                                showReportDialog(dynamic.getDynamic_id());
                            } else if (v.getId() == R.id.dialog_sweet_circle_item_options_delete) {
                                // The bound position is passed along, but deleteDynamic finds the
                                // post again by id before removing it.
                                deleteDynamic(position, dynamic.getDynamic_id());
                            }
                        }
                    });
                    optionsDialog.show();
                }
            });

            // Switches on the viewType stored in the holder at creation. For these holders it
            // matches the value getItemViewType returned.
            switch (circleViewHolder.viewType) {
                case 2:
                    if (circleViewHolder instanceof SweetCircleImageSingleHolder) {
                        if (dynamic.getType() != null) {
                            // Type 2 was chosen for a pic post only when it had exactly one image,
                            // so index 0 exists as of that check. Every other type, in practice
                            // "video", binds getVideo() with the video flag set to true.
                            if (dynamic.getType().equals("pic")) {
                                ((SweetCircleImageSingleHolder) circleViewHolder).bindImage(dynamic.getImgs().get(0), false, imageClickListener);
                            } else {
                                ((SweetCircleImageSingleHolder) circleViewHolder).bindImage(dynamic.getVideo(), true, imageClickListener);
                            }
                        }
                    }
                    break;
                case 3:
                    // Holder classes are tested in order and the first match wins. If the image
                    // list is null or empty, the image area is hidden.
                    if (circleViewHolder instanceof SweetCircleImageHolder) {
                        List<SweetCircleImg> imgs = dynamic.getImgs();
                        if (imgs != null && imgs.size() > 0) {
                            SweetCircleImageHolder imageHolder = (SweetCircleImageHolder) circleViewHolder;
                            imageHolder.multiImage.setVisibility(View.VISIBLE);
                            imageHolder.multiImage.setList(imgs);
                            // Taps on individual images in this view are consumed and do nothing.
                            imageHolder.multiImage.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                }
                            });
                        } else {
                            ((SweetCircleImageHolder) circleViewHolder).multiImage.setVisibility(View.GONE);
                        }
                    } else if (circleViewHolder instanceof SweetCircleImageGridHolder) {
                        List<SweetCircleImg> imgs = dynamic.getImgs();
                        if (imgs != null && imgs.size() > 0) {
                            SweetCircleImageGridHolder imageHolder = (SweetCircleImageGridHolder) circleViewHolder;
                            imageHolder.recyclerView.setVisibility(View.VISIBLE);
                            imageHolder.setImages(imgs);
                        } else {
                            ((SweetCircleImageGridHolder) circleViewHolder).recyclerView.setVisibility(View.GONE);
                        }
                    } else if (circleViewHolder instanceof SweetCircleImageMultiHolder) {
                        List<SweetCircleImg> imgs = dynamic.getImgs();
                        // The multi-image holder is rebound only when there are images.
                        if (imgs != null && imgs.size() > 0) {
                            ((SweetCircleImageMultiHolder) circleViewHolder).bindImages(imgs, imageClickListener);
                        }
                    }
                    break;
                default:
                    break;
            }

            List<SweetCircleComment> comments = dynamic.getComments();

            // A null or empty comment list hides the whole comment area, including the "more"
            // link.
            if (comments == null || comments.size() <= 0) {
                circleViewHolder.commentLayout.setVisibility(View.GONE);
            } else {
                circleViewHolder.commentLayout.setVisibility(View.VISIBLE);

                // The nested adapter is updated in place, and only if one is already attached. It
                // receives the post author's uid together with the same list that addComment and
                // sendGift append to.
                if (circleViewHolder.commentList != null && circleViewHolder.commentList.getAdapter() != null) {
                    SweetCircleCommentAdapter commentAdapter = (SweetCircleCommentAdapter) circleViewHolder.commentList.getAdapter();
                    commentAdapter.updateComments(dynamic.getUid(), comments);
                }

                if (circleViewHolder.commentMore != null) {
                    // When getCommentsflg() is 1, a link is shown that opens the list screen in
                    // detail mode for this post's id.
                    if (dynamic.getCommentsflg() == 1) {
                        circleViewHolder.commentMore.setVisibility(View.VISIBLE);
                        circleViewHolder.commentMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activityRef.get(), SweetCircleListActivity.class);
                                intent.putExtra("isDetail", true);
                                intent.putExtra("dynamic_id", dynamic.getDynamic_id());
                                activityRef.get().startActivity(intent);
                            }
                        });
                    } else {
                        circleViewHolder.commentMore.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Scales the view on both axes from 0 to full size over 700 ms with an accelerate-decelerate
     * curve. This makes the heart pop when a like is tapped.
     */
    private void playScaleAnimation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1f), PropertyValuesHolder.ofFloat("scaleY", 0, 1f))
                .setDuration(700);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Posts an unlike request for the post. On result 1 it clears the flag and rebinds, which
     * swaps in the empty icon and the like listener. Any other result shows the server's message,
     * and a network failure shows the fail_to_net text. The icon was not changed beforehand, so
     * there is nothing to restore on failure.
     */
    private void cancelLike(final SweetCircleDynamic dynamic, final int position) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("dynamic_id", dynamic.getDynamic_id());
        ApiClient.post(ServerConfig.getApiUrl("/feed/social/unzan"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 1) {
                    CommonUtils.showToastMessage(response.getMsg());
                } else {
                    dynamic.setZanflg(0);
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToastMessage(AppContext.getContext().getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Posts a like request. The click handler has already shown the filled icon, so both the
     * rejected and the network-failure paths put the empty icon back on the ImageView that was
     * passed in.
     */
    private void like(final SweetCircleDynamic dynamic, final ImageView imageView, final int position) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("dynamic_id", dynamic.getDynamic_id());
        ApiClient.post(ServerConfig.getApiUrl("/feed/social/zan"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 1) {
                    CommonUtils.showToastMessage(response.getMsg());
                    imageView.setImageResource(R.drawable.sweet_circle_icon_love);
                } else {
                    // Setting the flag and rebinding moves the heart to the branch whose listener
                    // calls cancelLike.
                    dynamic.setZanflg(1);
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToastMessage(AppContext.getContext().getString(R.string.fail_to_net));
                imageView.setImageResource(R.drawable.sweet_circle_icon_love);
            }
        });
    }

    /**
     * Opens the comment screen with the recipient uid, the post's position and the whole post
     * serialised to JSON by Gson. It starts the screen for a result with request code 101, so the
     * reply reaches the host Activity. A bottom slide-in transition is used.
     */
    private void openCommentActivity(String uid, int position, SweetCircleDynamic dynamic) {
        Intent intent = new Intent(activityRef.get(), SweetCircleCommentActivity.class);
        intent.putExtra("receiverId", uid);
        intent.putExtra("position", position);
        intent.putExtra("sweetCircleDynamic", new Gson().toJson(dynamic));
        activityRef.get().startActivityForResult(intent, 101);
        activityRef.get().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void showGiftDialog(String uid, int position, SweetCircleDynamic dynamic) {
        // The dialog lists GiftCache: with no chat opened before, the catalogue is fetched first, as the chat does.
        if (GiftCache.getInstance().getGiftList() == null) {
            // Fetches the gift catalogue. On success it stores both returned lists and calls this
            // method again, which now passes the null check. If the result is not 1 or there is no
            // im_giftlist, the server message is shown and no dialog opens.
            ApiClient.post(ServerConfig.getApiUrl("/social/gift/giftlist"), new RequestParams(CommonUtils.getCommonParams()), new JsonResponseHandler(IMGiftBeanResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    IMGiftBeanResponse res = (IMGiftBeanResponse) response;
                    if (res.getResult() == 1 && res.getData() != null && res.getData().getIm_giftlist() != null) {
                        GiftCache.getInstance().setGiftList(res.getData().getIm_giftlist(), res.getData().getOff_giftlist());
                        showGiftDialog(uid, position, dynamic);
                    } else {
                        CommonUtils.showToastMessage(response.getMsg());
                    }
                }
            });
            // Returns so the dialog never opens before the catalogue exists; the callback above
            // repeats the call instead.
            return;
        }
        if (giftDialog == null) {
            // Built only on the first call and reused afterwards.
            giftDialog = new GiftDialog(activityRef.get(), uid, true);
        }
        // The listener is replaced on every call so the gift goes to the current post and
        // position. The first callback argument is used as the gift id, the name as the gift name
        // and customGift as the bag flag.
        giftDialog.setListener((item, count, id, name, customGift) -> {
            if (giftDialog != null) {
                giftDialog.dismiss();
            }
            sendGift(position, dynamic, item, count, name, customGift);
        });
        // showTop gets the current recipient and avatar before the dialog is shown.
        giftDialog.showTop(uid, dynamic.getAppface());
        giftDialog.show();
        // The dialog opens first and the coin balance is filled in when the wallet reply arrives.
        // updateCoin is skipped if the reply has no data.
        HashMap<String, String> baseParams = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/wallet"), new RequestParams(baseParams), new JsonResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) response;
                    if (coinResponse.getData() != null && giftDialog != null) {
                        giftDialog.updateCoin(coinResponse.getData().getCoin());
                    }
                }
            }
        });
    }

    /**
     * Opens the recharge screen with a slide-up transition. sendGift uses it when the server
     * returns result -5.
     */
    private void openRechargeDialog() {
        Intent intent = new Intent(activityRef.get(), RechargeDialogActivity.class);
        activityRef.get().startActivity(intent);
        activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * Posts the gift for the post. On result 1 it shows a toast, appends a gift entry to the
     * post's comments the same way addComment does, and rebinds the row. Result -5 opens recharge,
     * result -21 shows a dialog with the server message and a button that opens a web page, and
     * any other result shows the server message. Network failure is ignored.
     */
    private void sendGift(int position, SweetCircleDynamic dynamic, final String giftId, final int giftNum, final String giftName, final boolean isBag) {
        // getCommonParams is used through a raw Map here, so the string values below go in without
        // generic checks.
        Map params = CommonUtils.getCommonParams();
        params.put("dynamic_id", dynamic.getDynamic_id());
        params.put("giftid", giftId);
        // The count is sent as text, e.g. 3 becomes "3".
        params.put("giftnum", giftNum + "");
        if (isBag) {
            params.put("from", "bag");
        }

        ApiClient.post(ServerConfig.getApiUrl("/feed/social/sendgift"), new RequestParams(params), new JsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtils.showToastMessage("礼物已送出");

                    // These fields are exactly the ones the comment row reads for a gift entry:
                    // the "gift" type, the name, the count and the numeric id used for the image
                    // URL.
                    SweetCircleComment comment = new SweetCircleComment();
                    comment.setType("gift");
                    comment.setUid(UserSession.getInstance().getUid() + "");
                    comment.setUname(UserSession.getInstance().getNickname());
                    comment.setGiftid(giftId);
                    comment.setGiftname(giftName);
                    comment.setGiftnum(giftNum + "");
                    List<SweetCircleComment> comments = dynamic.getComments();
                    if (comments == null) {
                        comments = new ArrayList<>();
                        dynamic.setComments(comments);
                    }
                    comments.add(comment);
                    notifyItemChanged(position);
                } else if (response.getResult() == -5) {
                    openRechargeDialog();
                } else if (response.getResult() == -21) {
                    // Not cancellable by back or outside touch, so it closes only through one of
                    // its two buttons.
                    final CommonDialog commonDialog = new CommonDialog(activityRef.get());
                    commonDialog.setCancelable(false);
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.addText(response.getMsg());
                    commonDialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.setNegativeButton("去升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                            // The page URL travels under the hall_master_data extra, together with
                            // a title extra.
                            intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                            intent.putExtra("title", "贵族中心");
                            activityRef.get().startActivity(intent);
                        }
                    });
                    commonDialog.show();
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Opens the profile for a numeric uid and passes the avatar URL along under webappface.
     */
    private void openUserInfo(int uid, String avatar) {
        Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
        intent.putExtra("touid", uid);
        intent.putExtra("webappface", avatar);
        activityRef.get().startActivity(intent);
    }

    /**
     * Fetches the room's chat info by roomid. On result 1 with data, it copies the fields into a
     * HallMasterData and hands it to JumpRouter. Any other result, missing data or a network
     * failure does nothing.
     */
    private void joinChatRoom(String roomId) {
        HashMap<String, String> baseParams = CommonUtils.getCommonParams();
        baseParams.put("roomid", roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(baseParams), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse userInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (userInfoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = userInfoResponse.getData();
                        HallMasterData roomInfoData = new HallMasterData();
                        roomInfoData.setRoomid(userInfo.getRoomid());
                        roomInfoData.setNumid(userInfo.getNumid());
                        roomInfoData.setAppface(userInfo.getMasterIcon());
                        roomInfoData.setNickname(userInfo.getMasterName());
                        roomInfoData.setRoomname(userInfo.getRoomname());
                        roomInfoData.setChatRoomid(userInfo.getChatRoomid());
                        // The reply's push stream value is stored in the pull_stream field.
                        roomInfoData.setPull_stream(userInfo.getPushStream());
                        roomInfoData.setRoombg(userInfo.getRoombg());
                        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(activityRef.get()), roomInfoData, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Follows the post's author. On success it marks every post in the list by the same uid as
     * followed, not only the tapped one, and then rebinds everything so all their follow buttons
     * disappear. On failure it shows the server message or the fail_to_net text.
     */
    private void followUser(SweetCircleDynamic dynamic) {
        HashMap<String, String> baseParams = CommonUtils.getCommonParams();
        baseParams.put("follow_uid", dynamic.getUid());
        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow"), new RequestParams(baseParams), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtils.showToast(activityRef.get(), activityRef.get().getString(R.string.follow_success));
                    dynamic.setNoticeflg(1);
                    if (items != null) {
                        // For example, if three loaded posts have uid "42", following from any one
                        // of them sets the flag on all three.
                        for (SweetCircleHelper helper : items) {
                            if (helper instanceof SweetCircleDynamic) {
                                SweetCircleDynamic post = (SweetCircleDynamic) helper;
                                if (post.getUid().equals(dynamic.getUid())) {
                                    post.setNoticeflg(1);
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToastMessage(activityRef.get().getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Shows a confirmation dialog and sends the delete request only from the positive button. The
     * dialog stays open until the server confirms; a rejection keeps it open and shows the
     * server's message.
     */
    private void deleteDynamic(final int position, final String dynamicId) {
        CommonDialog dialog = new CommonDialog(activityRef.get());
        dialog.addText("确认删除这条动态吗？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = CommonUtils.getCommonParams();
                params.put("dynamic_id", dynamicId);
                ApiClient.post(ServerConfig.getApiUrl("/feed/dynamic/delete"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            dialog.dismiss();
                            // The post is found by id rather than by the captured position,
                            // because entries may have shifted since binding. For example, a post
                            // bound at 3 is at 2 after the header is removed, and indexOfDynamic
                            // returns 2.
                            int index = indexOfDynamic(dynamicId);
                            if (index >= 0) {
                                items.remove(index);
                                notifyItemRemoved(index);
                                // The rows after the removed one are rebound so their click
                                // handlers capture the new positions. For example, with 10 items
                                // and index 4 removed, 9 remain and indices 4 to 8 are refreshed.
                                notifyItemRangeChanged(index, items.size() - index);
                            }
                        } else {
                            CommonUtils.showToastMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToastMessage(activityRef.get().getString(R.string.fail_to_net));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Linear scan that returns the first post whose id matches, or -1 if none does.
     * TextUtils.equals treats two nulls as equal and does not throw.
     */
    private int indexOfDynamic(String dynamicId) {
        for (int i = 0; i < items.size(); i++) {
            SweetCircleHelper helper = items.get(i);
            if (helper instanceof SweetCircleDynamic && TextUtils.equals(((SweetCircleDynamic) helper).getDynamic_id(), dynamicId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks for confirmation, then sends the block request for the uid. The server message is
     * always shown as a toast, and the dialog closes only on result 1. No posts are removed from
     * the list here.
     */
    private void blockUser(String toUid) {
        CommonDialog dialog = new CommonDialog(activityRef.get());
        dialog.addText("以后都不看TA的动态吗？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = CommonUtils.getCommonParams();
                params.put("tuid", toUid);
                ApiClient.post(ServerConfig.getApiUrl("/feed/users/black"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        CommonUtils.showToastMessage(response.getMsg());
                        if (response.getResult() == 1) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToastMessage(activityRef.get().getString(R.string.fail_to_net));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Opens a report dialog for the given post id.
     */
    private void showReportDialog(String dynamicId) {
        ReportDialog dialog = new ReportDialog(activityRef.get(), dynamicId);
        dialog.show();
    }

    /**
     * Shared by every comment row. It reads the uid and nickname from the tapped TextView's tags.
     * If the tapped span contains the nickname, the profile opens; otherwise a one-to-one chat
     * starts. Because the test is containment, a content span that includes the name also opens
     * the profile. For example, with name "Amy", a tap on "hi Amy" opens the profile.
     * Integer.valueOf needs a numeric uid.
     */
    private OnClickableSpanListener spanClickListener = new OnClickableSpanListener() {
        @Override
        public void onClick(TextView textView, String clickText) {
            String uid = (String) textView.getTag(R.id.room_msg_tag_uid);
            String name = (String) textView.getTag(R.id.room_msg_tag_nickname);
            if (clickText.contains(name)) {
                Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
                intent.putExtra("touid", Integer.valueOf(uid));
                activityRef.get().startActivity(intent);
            } else {
                // No chat is started when the commenter is the current user, compared as a string
                // with getUid().
                if (!uid.equals(UserSession.getInstance().getUid() + "")) {
                    SessionHelper.startP2PChat(activityRef.get(), uid + "", null, name);
                }
            }
        }

        @Override
        public void onPressed(TextView textView) {
        }

        @Override
        public void onReleased(TextView textView) {
        }
    };
}
