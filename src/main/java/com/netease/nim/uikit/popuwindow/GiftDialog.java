/*
 * A bottom-anchored dialog for choosing a gift and sending it to one receiver. The constructor
 * sizes the window, binds the views and builds a GiftPanel from the shared GiftCache list. A tap
 * on a panel item reports the item and the current count, giftNum, to GiftItemClickListener.
 * Backpack items flagged isim == 1 are handled differently: they ask for camera and microphone
 * permission and then start a video call check. Closing the dialog resets the cache selection.
 */
package com.netease.nim.uikit.popuwindow;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.GiftModel;
import com.zenroro.club.sv.bean.http.BackpackGetResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.room.view.gift.GiftNumDialog;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.gift.GiftGridViewAdapter;
import com.netease.nim.uikit.business.session.module.gift.GiftPanel;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends Dialog {
	private View mTopView;
	private ImageView mTopImg;
	private View mTopLine;
	private String receiverId;
	/**
	 * Guards initGiftPanelLayout so the panel is initialised only once per dialog.
	 */
	private boolean giftPanelBottomLayoutHasSetup = false;
	protected RelativeLayout bottomGiftLayout;
	private GiftPanel mGiftPanel;
	/**
	 * The count sent with every gift; it starts at 1 and changes only through the number picker.
	 */
	private int giftNum = 1;
	private TextView giftNumText;
	private TextView giftCoinText;
	private TextView giftRechargeBtn;
	private GiftItemClickListener listener;
	/**
	 * Created on the first tap and reused afterwards, so the count passed to its constructor is
	 * the one in effect at creation only.
	 */
	private GiftNumDialog giftSelectNumPopupWindow;
	private Context mContext;
	/**
	 * The number label opens the picker. The recharge button closes this dialog, which also resets
	 * the cache, and then opens the recharge screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == giftNumText){
				if(giftSelectNumPopupWindow == null){
					giftSelectNumPopupWindow = new GiftNumDialog(mContext, new GiftNumDialog.OnGiftNumSelectListener() {
						@Override
						public void onItemClick(int position, GiftSelectNumItemLayout view) {
							// Moves the picker highlight first, then stores the count and updates
							// the label, then closes the picker.
							giftSelectNumPopupWindow.updateSelectIndex(view.getGiftNum());
							setGiftSelectNum(view.getGiftNum());
							giftSelectNumPopupWindow.dismiss();
						}
					}, giftNum);
				}
				giftSelectNumPopupWindow.showAtBottom(giftNumText);
			}else if(v == giftRechargeBtn){
				dismiss();
				Intent intent = new Intent(mContext, RechargeActivity.class);
				mContext.startActivity(intent);
			}
		}
	};
	private GiftPanel.OnItemClickListener giftOnItemListener = new GiftPanel.OnItemClickListener() {
		@Override
		public void onGiftItemClick(AdapterView<?> parent, View view, int position) {
			// The casts assume the grid uses GiftGridViewAdapter and that gift-tab items are
			// IMGift.
			GiftGridViewAdapter adapter = (GiftGridViewAdapter) parent.getAdapter();
			IMGiftBean.IMGift gift = (IMGiftBean.IMGift) adapter.getItem(position);
			if(gift!=null){
				// Requires setListener to have been called before the first tap; isBagPack is
				// false for gift-tab items.
				listener.sendGift(gift.getGiftid(), giftNum,gift.getCoin(),gift.getName(), false);
			}
		}

		@Override
		public void onBackPackItemClick(AdapterView<?> parent, View view, int position) {
			GiftGridViewAdapter adapter =(GiftGridViewAdapter) parent.getAdapter();
			BackpackGetResponse.BackpackGet gift = (BackpackGetResponse.BackpackGet) adapter.getItem(position);
			if(gift!=null){
				// Items with isim == 1 are never sent as gifts; they go through the permission
				// request and the video call check instead.
				if (gift.getIsim() == 1){
					AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener(){
						@Override
						public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
							RechargeHelper rechargeHelper = new RechargeHelper();
							rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
								@Override
								public void result(HttpBaseResponse response) {
									// A null response is treated as a network failure. A result
									// other than 1 shows the server message, and a result of 1
									// shows nothing here.
									if (response == null) {
										CommonUtils.showToastMessage(mContext.getResources().getString(R.string.fail_to_net));
									} else if (response.getResult() != 1) {
										CommonUtils.showToastMessage(response.getMsg());
									}
								}
							});
							// The loading dialog is handed to aVChatCheck, and this dialog closes
							// as soon as the check starts.
							LoadingDialog loadingDialog = LoadingDialogHelper.show(mContext, "", false);
							rechargeHelper.aVChatCheck(mContext, loadingDialog, receiverId, AVChatType.VIDEO, 0);
							dismiss();
						}

						@Override
						public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
							CommonUtils.showToastMessage("请开启视频权限");
						}
					});
					// Both permissions are requested together with code 100; a denial only shows a
					// toast.
					check.checkPermission(mContext, 100, Manifest.permission.CAMERA,
							Manifest.permission.RECORD_AUDIO);
				}else {
					//普通背包道具
					listener.sendGift(String.valueOf(gift.getId()), giftNum,gift.getCoin(),gift.getName(), true);
				}
			}
		}
	};

	/**
	 * With withTop false, the header and its divider are hidden and the window dim is set to 0, so
	 * the screen behind is not darkened.
	 */
	public GiftDialog(final Context context, String id, boolean withTop) {
		super(context, R.style.UserInfoMoreDialogStyleBottom);
		receiverId = id;
		mContext = context;
		Window window = getWindow();
		// All view binding happens inside this check; without a window, every view field stays
		// null.
		if(window!=null){
			window.setContentView(R.layout.dialog_gift_layout);
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
			attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(attributes);

			mTopView = findViewById(R.id.im_gift_top_layout);
			mTopImg = (ImageView) findViewById(R.id.im_gift_top_appface);
			mTopLine = findViewById(R.id.im_gift_top_line);

			bottomGiftLayout = (RelativeLayout) findViewById(R.id.im_gift_bottom_layout);
			giftNumText = (TextView) findViewById(R.id.im_gift_bottom_num);
			giftCoinText = (TextView) findViewById(R.id.im_gift_bottom_coin);
			giftRechargeBtn = (TextView) findViewById(R.id.im_gift_bottom_recharge_btn);

			giftNumText.setOnClickListener(clickListener);
			giftRechargeBtn.setOnClickListener(clickListener);
			if (withTop){
				mTopView.setVisibility(View.VISIBLE);
				mTopLine.setVisibility(View.VISIBLE);
			}else{
				window.setDimAmount(0);
				mTopView.setVisibility(View.GONE);
				mTopLine.setVisibility(View.GONE);
			}

			// A tap on the empty area above the panel closes the dialog.
			findViewById(R.id.im_gift_empty_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			addGiftPanelLayout();
		}
	}

	/**
	 * Sets up the panel once, then always refreshes the backpack contents.
	 */
	private void addGiftPanelLayout() {
		if (!giftPanelBottomLayoutHasSetup) {
			initGiftPanelLayout();
		}
		if(mGiftPanel!=null){
			mGiftPanel.updateBackpack();
		}
	}

	private void initGiftPanelLayout() {
		if (giftPanelBottomLayoutHasSetup) {
			return;
		}
		// Copies the cached gifts into a new list, which needs IMGift to be a GiftModel. An empty
		// or unset cache gives the panel an empty list. Each getGiftList call also marks the first
		// gift checked.
		List<GiftModel> models = new ArrayList<>();
		if (GiftCache.getInstance().getGiftList() != null) {
			models.addAll(GiftCache.getInstance().getGiftList());
		}
		if(mGiftPanel == null){
			mGiftPanel = new GiftPanel();
		}
		mGiftPanel.init(mContext,bottomGiftLayout, models, giftOnItemListener);
		giftPanelBottomLayoutHasSetup = true;
	}

	/**
	 * Forwards a backpack count change; does nothing before the panel exists.
	 */
	public void updateBackpack(int id, int count){
		if(mGiftPanel!=null){
			mGiftPanel.updateBackpack(id,count);
		}
	}

	public void setListener(GiftItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Changes the receiver and loads the avatar into the header as a circle, using the default
	 * face drawable as the placeholder.
	 */
	public void showTop(String id, String imgUrl){
		receiverId =id;
		CommonUtils.loadCircleImage(AppContext.getContext(),imgUrl,R.drawable.default_newblogfaceico,mTopImg);
	}

	private void setGiftSelectNum(int num){
		giftNum = num;
		giftNumText.setText(""+giftNum);
	}

	/**
	 * Shows the coin balance as plain text.
	 */
	public void updateCoin(int coin){
		giftCoinText.setText(""+coin);
	}

	@Override
	public void dismiss() {
		// The cache is reset after every close, whatever the path, so the next dialog opens on the
		// first gift.
		super.dismiss();
		GiftCache.getInstance().clear();
	}

	public  interface GiftItemClickListener {
		void sendGift(String giftId, int giftNum,int giftCoin,String giftName,boolean isBagPack);
	}
}
