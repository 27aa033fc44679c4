/*
 * Fills the profile-detail tab of a user page from a ToUserRoom object passed in the arguments,
 * then asks the server for that user's top fans. onViewCreated reads the arguments, finds the
 * views in initViews, fills them at once in bindData, and starts loadTopRank last; that request's
 * callback fills the fan avatars later. The weak activity reference set first is the context that
 * the click handlers and the answer adapter use. Clicks on the verify, medal and fans panels open
 * other screens, and each verify panel opens only when its verification is present.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.zenroro.club.sv.bean.HonorTag;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.bean.http.UserTopRankResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.MedalActivity;
import com.zenroro.club.sv.my.activity.VideoVerifyAcitivty;
import com.zenroro.club.sv.my.activity.ZhimaVerifyActivity;
import com.zenroro.club.sv.my.view.AnswerListAdapter;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so the four panels registered in initViews share one handler, which
 * branches on the clicked view's id.
 */
public class UserInfoFragment extends HeaderViewPagerFragment implements View.OnClickListener {

    private View scrollView;
    private View verifyVideoLayout;
    private ImageView verifyVideoIcon;
    private View verifyZhimaLayout;
    private ImageView verifyZhimaIcon;

    private TextView numIdText;
    private TextView tradeText;
    private TextView introText;
    private View medalLayout;
    private ImageView medalIcon;
    private TextView medalTitle;
    private TextView medalInfo;
    private TextView skillTitle;
    private FlowLayout skillLayout;

    private View tagLayout;
    /**
     * Six slots in a fixed order: sport, food, music, book, travel, movie. bindData fills slot i
     * from entry i of the server's tag array, so the server's order must follow this one.
     */
    private View[] tagLayouts = new View[6];
    private FlowLayout[] tagFlows = new FlowLayout[6];

    /**
     * Three avatar slots for the top fans; loadTopRank draws at most this many.
     */
    private View[] fansRanks = new View[3];
    private ImageView[] fansRankImgs = new ImageView[3];
    private View fansLayout;

    private View answerLayout;       //Ta的问答控件
    private NoScrollListView answerList;  //Ta的问答选项
    private AnswerListAdapter answerAdapter;
    /**
     * Backing list for the answer adapter; bindData clears and refills it in place.
     */
    private List<ToUserRoomInfoResponse.Answer> answers = new ArrayList<ToUserRoomInfoResponse.Answer>();

    private ToUserRoomInfoResponse.ToUserRoom toUserRoom;
    private String toUid;
    private String imgUrl;

    /**
     * A weak reference does not stop the activity from being collected, so get() can return null;
     * that null is what the intents and the adapter would then receive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Stores the values under the keys toUid, toUserInfo and imgUrl, which onViewCreated reads
     * back; the room object must be Serializable to go into the Bundle.
     */
    public static UserInfoFragment newInstance(String toUid, ToUserRoomInfoResponse.ToUserRoom toUserRoom, String imgUrl) {
        Bundle args = new Bundle();
        args.putString("toUid", toUid);
        args.putSerializable("toUserInfo", toUserRoom);
        args.putString("imgUrl", imgUrl);
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_userinfo_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initViews because it compares toUid with the session uid, and
        // bindData runs after initViews because it writes into the views found there.
        activityRef = new WeakReference<>(getActivity());
        toUid = getArguments().getString("toUid");
        toUserRoom = (ToUserRoomInfoResponse.ToUserRoom) getArguments().getSerializable("toUserInfo");
        imgUrl = getArguments().getString("imgUrl");
        initViews(view);
        bindData();
        // Runs last because its callback writes into fansLayout and the rank slots, which
        // initViews must have found first.
        loadTopRank();
    }

    /**
     * Looks up views and registers clicks; it draws no data, apart from the padding chosen from
     * toUid and the hidden start of the fans panel.
     */
    private void initViews(View view) {
        scrollView = view.findViewById(R.id.activity_userinfo_scrollview);
        View contentLayout = view.findViewById(R.id.activity_userinfo_content_layout);
        // The bottom padding is 10dp when toUid equals UserSession's getUid() value as a string,
        // and 50dp otherwise. The "" + prefix turns the number into text for the comparison.
        if (toUid.equals("" + UserSession.getInstance().getUid())) {
            contentLayout.setPadding(0, 0, 0, ScreenUtil.dip2px(10));
        } else {
            contentLayout.setPadding(0, 0, 0, ScreenUtil.dip2px(50));
        }
        verifyVideoLayout = view.findViewById(R.id.activity_userinfo_verify_video_layout);
        verifyVideoLayout.setOnClickListener(this);
        // The video-verify entry is hidden only when both LoginManager flags are true; the zhima
        // entry is never hidden here.
        if (LoginManager.getInstance().isVerifyEntryHidden() && LoginManager.getInstance().isPhoneLoginEnabled()) {
            verifyVideoLayout.setVisibility(View.GONE);
        }
        verifyVideoIcon = (ImageView) view.findViewById(R.id.activity_userinfo_verify_video);
        verifyZhimaLayout = view.findViewById(R.id.activity_userinfo_verify_zhima_layout);
        verifyZhimaLayout.setOnClickListener(this);
        verifyZhimaIcon = (ImageView) view.findViewById(R.id.activity_userinfo_verify_zhima);
        numIdText = (TextView) view.findViewById(R.id.activity_userinfo_numid);
        tradeText = (TextView) view.findViewById(R.id.activity_userinfo_trade);
        introText = (TextView) view.findViewById(R.id.activity_userinfo_intro);
        medalLayout = view.findViewById(R.id.activity_userinfo_medal_layout);
        medalLayout.setOnClickListener(this);
        medalIcon = (ImageView) view.findViewById(R.id.activity_userinfo_medal_icon);
        medalTitle = (TextView) view.findViewById(R.id.activity_userinfo_medal_title);
        medalInfo = (TextView) view.findViewById(R.id.activity_userinfo_medal_info);
        skillTitle = (TextView) view.findViewById(R.id.activity_userinfo_skill_title);
        skillLayout = (FlowLayout) view.findViewById(R.id.activity_userinfo_skill_layout);
        
        tagLayout = view.findViewById(R.id.userinfo_tag_layout);
        tagLayouts[0] = view.findViewById(R.id.activity_userinfo_tag_sport_layout);
        tagLayouts[1] = view.findViewById(R.id.activity_userinfo_tag_food_layout);
        tagLayouts[2] = view.findViewById(R.id.activity_userinfo_tag_music_layout);
        tagLayouts[3] = view.findViewById(R.id.activity_userinfo_tag_book_layout);
        tagLayouts[4] = view.findViewById(R.id.activity_userinfo_tag_travel_layout);
        tagLayouts[5] = view.findViewById(R.id.activity_userinfo_tag_movie_layout);
        tagFlows[0] = (FlowLayout) view.findViewById(R.id.activity_userinfo_tag_sport);
        tagFlows[1] = (FlowLayout) view.findViewById(R.id.activity_userinfo_tag_food);
        tagFlows[2] = (FlowLayout) view.findViewById(R.id.activity_userinfo_tag_music);
        tagFlows[3] = (FlowLayout) view.findViewById(R.id.activity_userinfo_tag_book);
        tagFlows[4] = (FlowLayout) view.findViewById(R.id.activity_userinfo_tag_travel);
        tagFlows[5] = (FlowLayout) view.findViewById(R.id.activity_userinfo_tag_movie);
        fansLayout = view.findViewById(R.id.activity_userinfo_fans_layout);
        fansRanks[0] = view.findViewById(R.id.activity_userinfo_fans_rank1);
        fansRanks[1] = view.findViewById(R.id.activity_userinfo_fans_rank2);
        fansRanks[2] = view.findViewById(R.id.activity_userinfo_fans_rank3);
        fansRankImgs[0] = (ImageView) view.findViewById(R.id.activity_userinfo_fans_rank_img1);
        fansRankImgs[1] = (ImageView) view.findViewById(R.id.activity_userinfo_fans_rank_img2);
        fansRankImgs[2] = (ImageView) view.findViewById(R.id.activity_userinfo_fans_rank_img3);
        // Starts hidden and is shown only when loadTopRank gets result 1, so a failed or refused
        // request leaves no empty fans row.
        fansLayout.setOnClickListener(this);
        fansLayout.setVisibility(View.GONE);

        answerLayout = view.findViewById(R.id.activity_userinfo_answer_layout);
        answerList = (NoScrollListView) view.findViewById(R.id.activity_userinfo_answer_list);
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    private void bindData() {
        // Without a room object every view keeps its layout default; the fans request in
        // onViewCreated still runs.
        if (toUserRoom == null) {
            return;
        }
        // Only the exact value 1 counts as verified; any other number gets the none icon.
        if (toUserRoom.getIsVerfy() == 1) {
            verifyVideoIcon.setImageResource(R.drawable.userinfo_verify_ok);
        } else {
            verifyVideoIcon.setImageResource(R.drawable.userinfo_verify_none);
        }

        // An empty zhima string and the literal 未认证 are treated alike as not verified, and any
        // other text counts as verified; onClick applies the same test before opening the zhima
        // screen.
        if (TextUtils.isEmpty(toUserRoom.getZhima()) || toUserRoom.getZhima().equals("未认证")) {
            verifyZhimaIcon.setImageResource(R.drawable.userinfo_verify_none);
        } else {
            verifyZhimaIcon.setImageResource(R.drawable.userinfo_verify_ok);
        }

        numIdText.setText(String.valueOf(toUserRoom.getNumid()));
        // The trade name falls back to 未知 when either the trade object or its name is missing.
        if (toUserRoom.getTrade() != null && !TextUtils.isEmpty(toUserRoom.getTrade().getName())) {
            tradeText.setText(toUserRoom.getTrade().getName());
        } else {
            tradeText.setText("未知");
        }
        // A null or empty intro sets empty text instead of leaving the layout's default text.
        if (!TextUtils.isEmpty(toUserRoom.getIntro())) {
            introText.setText(toUserRoom.getIntro());
        } else {
            introText.setText("");
        }

        // 荣誉勋章
        if (toUserRoom.getHonor() != null && toUserRoom.getHonor().getMedal() != null) {
            // Only the first medal is drawn, while the info line counts all of them: with three
            // medals, medal 0's icon and title appear beside 共3项荣誉.
            if (toUserRoom.getHonor().getMedal().size() > 0) {
                medalLayout.setVisibility(View.VISIBLE);
                HonorTag tag = toUserRoom.getHonor().getMedal().get(0);
                // The icon URL is built from the first medal's hid under the medal category.
                Glide.with(getContext()).load(ServerConfig.buildHonorImageUrl("medal", tag.getHid())).into(medalIcon);
                medalTitle.setText(tag.getTitle());
                medalInfo.setText(String.valueOf("共" + toUserRoom.getHonor().getMedal().size() + "项荣誉"));
            } else {
                medalLayout.setVisibility(View.GONE);
            }
        } else {
            medalLayout.setVisibility(View.GONE);
        }

        // 技能
        if (toUserRoom.getSex() == 1) {
            skillTitle.setText("Ta" + getResources().getString(R.string.text51));
        }
        // A null or empty skill list leaves skillLayout as inflated; otherwise it is cleared first
        // so chips are not stacked on earlier ones.
        if (toUserRoom.getSkills() != null && toUserRoom.getSkills().size() > 0) {
            skillLayout.removeAllViews();
            for(Skill skill : toUserRoom.getSkills()) {
                // Inflating with attachToRoot false gives the chip layout params from skillLayout
                // without adding it; addView then adds it once.
                TextView skillBtn = (TextView)getLayoutInflater().inflate(R.layout.skill_textview, skillLayout, false);
                skillBtn.setText(skill.getName());
                skillLayout.addView(skillBtn);
            }
        }
        
        // 个人标签
        ToUserRoomInfoResponse.TableTag[] tag = toUserRoom.getTag();
        // The whole tag section starts hidden and is shown only when at least one category has
        // tags; with a null or empty array it stays hidden.
        tagLayout.setVisibility(View.GONE);
        if (tag != null && tag.length > 0) {
            for (int i=0; i<tag.length; i++) {
                // Entry i fills slot i: if only the first two entries hold tags, the sport and
                // food rows show, and each later entry with an empty or null list hides its row.
                List<ToUserRoomInfoResponse.Table> tags = tag[i].getTags();
                if (tags != null && tags.size() > 0) {
                    tagFlows[i].removeAllViews();
                    tagLayout.setVisibility(View.VISIBLE);
                    tagLayouts[i].setVisibility(View.VISIBLE);
                    for(ToUserRoomInfoResponse.Table t : tags) {
                        TextView tv = (TextView)getLayoutInflater().inflate(R.layout.skill_textview, tagFlows[i], false);
                        tv.setText(t.getName());
                        tagFlows[i].addView(tv);
                    }
                } else {
                    tagLayouts[i].setVisibility(View.GONE);
                }
            }
        }

        // 问答列表
        List<ToUserRoomInfoResponse.Answer> list = toUserRoom.getAnswer();
        // A new adapter is built on each bind over the shared answers list; a null or empty list
        // hides the whole answer section.
        if (list != null && list.size() > 0) {
            answerLayout.setVisibility(View.VISIBLE);
            answers.clear();
            answers.addAll(list);
            answerAdapter = new AnswerListAdapter(activityRef.get(), answers);
            answerList.setAdapter(answerAdapter);
        } else {
            answerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_userinfo_verify_video_layout: {
                // The video screen opens only when the room is present and isVerfy is 1; otherwise
                // the click does nothing.
                if (toUserRoom == null) {
                    return;
                }
                if (toUserRoom.getIsVerfy() != 1) {
                    return;
                }
                Intent intent = new Intent(activityRef.get(), VideoVerifyAcitivty.class);
                intent.putExtra("path", toUserRoom.getVerfy_video());
                intent.putExtra("isver", toUserRoom.getMyVerfy());
                // The avatar passed on prefers the imgUrl argument and falls back to the room's
                // appface when imgUrl is empty.
                if (!TextUtils.isEmpty(imgUrl)) {
                    intent.putExtra("userimg", imgUrl);
                } else {
                    intent.putExtra("userimg", toUserRoom.getAppface());
                }
                startActivity(intent);
            } break;
            case R.id.activity_userinfo_verify_zhima_layout: {
                if (toUserRoom == null) {
                    return;
                }
                // Uses the same not-verified test as bindData, so the zhima screen opens only when
                // the viewed user shows the verified icon.
                if (TextUtils.isEmpty(toUserRoom.getZhima()) || toUserRoom.getZhima().equals("未认证")) {
                    return;
                }
                Intent intent = new Intent(activityRef.get(), ZhimaVerifyActivity.class);
                // The extra is true when the viewer's own myZhima is empty or 未认证, using the same
                // not-verified test as for the viewed user.
                intent.putExtra("zhima", (TextUtils.isEmpty(toUserRoom.getMyZhima()) || toUserRoom.getMyZhima().equals("未认证")) ? true : false);
                startActivity(intent);
            } break;
            case R.id.activity_userinfo_medal_layout: {
                Intent intent = new Intent(activityRef.get(), MedalActivity.class);
                // The viewed user's id goes out as touid here, and as roomid to the fans screen
                // below.
                intent.putExtra("touid", "" + toUid);
                startActivity(intent);
            } break;
            case R.id.activity_userinfo_fans_layout: {
                Intent intent = new Intent(activityRef.get(), UserGoldCouponActivity.class);
                intent.putExtra("roomid", "" + toUid);
                startActivity(intent);
            } break;
        }
    }

    //获取对方的最大粉丝排行
    public void loadTopRank() {
        // Common params plus tuid; the request is asynchronous, so the handler can run after the
        // fragment has left its activity.
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("tuid", ""+toUid);
        ApiClient.post(ServerConfig.getApiUrl("/rank/user_top1_rank"), new RequestParams(map), new JsonResponseHandler(UserTopRankResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A null context means the fragment is detached, so no view is touched.
                if (getContext() == null) {
                    return;
                }
                if(response.getResult() == 1){
                    // A result of 1 shows the panel but hides all three slots first, so only slots
                    // that get an avatar reappear.
                    fansLayout.setVisibility(View.VISIBLE);
                    fansRanks[0].setVisibility(View.GONE);
                    fansRanks[1].setVisibility(View.GONE);
                    fansRanks[2].setVisibility(View.GONE);
                    if (((UserTopRankResponse)response).getData() != null &&
                            ((UserTopRankResponse)response).getData().getWeekList() != null &&
                            ((UserTopRankResponse)response).getData().getWeekList().size() > 0) {
                        List<UserInfo> list = ((UserTopRankResponse)response).getData().getWeekList();
                        int len = list.size();
                        // Slot i takes entry i and the loop returns once slot 2 is handled: with
                        // five entries only the first three are drawn, and an entry with a null
                        // appface leaves its slot hidden.
                        for (int i=0; i<len; i++) {
                            if(list.get(i).getAppface() != null) {
                                fansRanks[i].setVisibility(View.VISIBLE);
                                CommonUtils.loadCircleImage(getContext(), list.get(i).getAppface(), R.drawable.default_newblogfaceico, fansRankImgs[i]);
                            }
                            if (i == fansRanks.length - 1) {
                                return;
                            }
                        }
                    }
                }else{
                    fansLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getContext() == null) {
                    return;
                }
                // A failure only shows a toast; the fans panel keeps the hidden state set in
                // initViews.
                CommonUtils.showToast(getContext(), getString(R.string.fail_to_net));
            }
        });
    }
}
