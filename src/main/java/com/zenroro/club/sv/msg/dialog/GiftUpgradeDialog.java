/*
 * Shows a prompt that the other party only takes video or voice chats from a certain kind of
 * contact, and offers a user whose session sex is 1 the chance to send one gift to qualify. The
 * constructor does all the setup through setupViews. It finds the gift with id "50014" in
 * GiftCache, then fills the top image, tip text, gift image and gift text from the session sex and
 * the type passed in. onClick later uses the stored gift, type and container to send that gift
 * through container.proxy before dismissing.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.session.UserSession;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.shenyu.club.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GiftUpgradeDialog extends Dialog implements View.OnClickListener {
    private TextView tipsText;
    private ImageView topImage;
    private ImageView giftImage;
    private LinearLayout btnLayout;
    private TextView buttonText;
    private TextView giftText;
    private RelativeLayout closeMenu;
    private LinearLayout menuLayout;
    /**
     * Types 3 and 4 pick the video and voice layouts. Types 1 to 4 let the button send the gift.
     * For any other value the top image and tip text stay as the layout defines them.
     */
    private int type;
    private  Window window;
    private Context context;
    /**
     * Holds the first cached gift whose id equals "50014". It is null when the cached list is null
     * or has no such entry, and it is not looked up again after construction.
     */
    private IMGiftBean.IMGift gift;
    /**
     * Supplies the proxy used to send the gift. In offer mode a null container makes the button do
     * nothing.
     */
    private Container container;

    /**
     * The cached gift list and the session sex are read once here, so later changes to either do
     * not alter an already built dialog.
     */
    public GiftUpgradeDialog(Container container, Context context, int type) {
        super(context, R.style.msDialogTheme);
        this.type = type;
        this.context = context;
        this.container = container;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_bar_newtips);
        WindowManager.LayoutParams params = window.getAttributes();
        // Wrapping both dimensions sizes the window to the layout instead of the theme's default
        // size.
        params.width =ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        menuLayout = findViewById(R.id.newnbar_menu);
        btnLayout = findViewById(R.id.bar_tips_dialog_btn);
        tipsText = findViewById(R.id.bar_tips_dialog_text1);
        giftImage = findViewById(R.id.left_giftimg);
        giftText = findViewById(R.id.left_giftext);
        topImage = findViewById(R.id.top_img);
        buttonText = findViewById(R.id.btn_text);
        closeMenu = findViewById(R.id.close_menu);

        // The search stops at the first match. A null list leaves gift null, which skips both the
        // price text and the send.
        if(GiftCache.getInstance().getGiftList()!=null){
            for(int i=0;i<GiftCache.getInstance().getGiftList().size();i++){
                if("50014".equals(GiftCache.getInstance().getGiftList().get(i).getGiftid())){
                    gift = GiftCache.getInstance().getGiftList().get(i);
                    break;
                }
            }
        }

        // Both listeners are attached before the mode branch, so the close icon keeps its listener
        // even when it is hidden.
        closeMenu.setOnClickListener(this);
        btnLayout.setOnClickListener(this);

        // getSex() == 1 selects offer mode: the button sends the gift, and the close icon and
        // gift image are shown. Any other value selects info mode: the close icon is gone, so the
        // button is the only way out.
        if(UserSession.getInstance().getSex() == 1){
            buttonText.setText("立即送礼升级");
            closeMenu.setVisibility(View.VISIBLE);
            giftImage.setVisibility(View.VISIBLE);
        }else{
            buttonText.setText("知道了!");
            closeMenu.setVisibility(View.GONE);
            giftImage.setVisibility(View.GONE);
            giftText.setText("先和他文字聊聊吧，他回复你达到15句，即可成为"+ CurrencyNames.getFriendCallName());
        }

        // Only types 3 and 4 replace the top image.
        if(type == 3){
            topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_chat_video));
        }else if(type == 4){
            topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_chat_voice));
        }

        // The type 3 and type 4 branches differ only in the tip wording. The gift image loads
        // whenever a gift was found, even in info mode where giftImage is GONE.
        if(type == 3){
            tipsText.setText("对方设置了只和"+CurrencyNames.getFriendCallName()+"视频聊");

            // DiskCacheStrategy.RESOURCE keeps the decoded image in the disk cache, and the
            // cross-fade animates the image into the view.
            if(gift != null){
                Glide.with(context)
                        .load(gift.getGiftUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(  giftImage);
            }
            // In info mode the giftText set in the sex branch above is kept. Offer mode overwrites
            // it with the price. For example, a gift whose coin is 20 yields a text for 1 gift
            // costing 20 plus the energy name.
            if(gift != null && UserSession.getInstance().getSex() == 1){
                giftText.setText("送"+1 + "个“" + gift.getName() + "”礼物(共"+(gift.getCoin()*1)+ CurrencyNames.getEnergyName()+ ")，立即成为" +CurrencyNames.getFriendCallName()+ "吧！");
            }
        }else if(type == 4){
            tipsText.setText("对方设置了只和"+CurrencyNames.getFriendCallName()+"语音聊");

            if(gift != null){
                Glide.with(context)
                        .load(gift.getGiftUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(  giftImage);
            }
            if(gift != null && UserSession.getInstance().getSex() == 1){
                giftText.setText("送"+1 + "个“" + gift.getName() + "”礼物(共"+(gift.getCoin()*1)+ CurrencyNames.getEnergyName()+ ")，立即成为" +CurrencyNames.getFriendCallName()+ "吧！");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bar_tips_dialog_btn:
                // In info mode the button only dismisses.
                if(UserSession.getInstance().getSex() == 1){
                    // Breaking here skips the dismiss below, so the dialog stays open.
                    if(container == null){
                        break;
                    }
                    // Types 1 to 4 all send the same single gift when it was found. Any other type,
                    // or a missing gift, sends nothing but still dismisses.
                    if(gift == null){
                        // nothing to send
                    }else if(type == 1){
                        container.proxy.sendGiftMessage(gift.getGiftid(),1,gift.getCoin(),gift.getName(),false);
                    }else if(type == 2){
                        container.proxy.sendGiftMessage(gift.getGiftid(),1,gift.getCoin(),gift.getName(),false);
                    }else if(type == 3){
                        container.proxy.sendGiftMessage(gift.getGiftid(),1,gift.getCoin(),gift.getName(),false);
                    }else if(type == 4){
                        container.proxy.sendGiftMessage(gift.getGiftid(),1,gift.getCoin(),gift.getName(),false);
                    }
                    dismiss();
                }else{
                    dismiss();
                }
                break;
            // Only reachable in offer mode, because the close icon is GONE otherwise.
            case R.id.close_menu:
                dismiss();
                break;
        }
    }
}
