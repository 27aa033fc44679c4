package com.zenroro.club.sv.msg.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.MsgManager;
import com.zenroro.club.sv.msg.activity.SendManyActivity;
import com.zenroro.club.sv.msg.attachment.AttachmentParser;
import com.zenroro.club.sv.msg.attachment.AudioMsgAttachment;
import com.zenroro.club.sv.msg.attachment.BaseAttachment;
import com.zenroro.club.sv.msg.attachment.BqmmAttachment;
import com.zenroro.club.sv.msg.attachment.BqmmFeedAttachment;
import com.zenroro.club.sv.msg.attachment.ContentAttachment;
import com.zenroro.club.sv.msg.attachment.FraudWarningAttachment;
import com.zenroro.club.sv.msg.attachment.ReportWarningAttachment;
import com.zenroro.club.sv.msg.attachment.QuweiTipsAttachment;
import com.zenroro.club.sv.msg.attachment.FileMsgAttachment;
import com.zenroro.club.sv.msg.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.attachment.GiftFeedAttachment;
import com.zenroro.club.sv.msg.attachment.KefuLinkAttachment;
import com.zenroro.club.sv.msg.attachment.NoticeAttachment;
import com.zenroro.club.sv.msg.attachment.PlainTextAttachment;
import com.zenroro.club.sv.msg.attachment.QuizQuestionMessage;
import com.zenroro.club.sv.msg.attachment.QuizQuestionUpdateMessage;
import com.zenroro.club.sv.msg.attachment.TypedTextAttachment;
import com.zenroro.club.sv.msg.attachment.UserAttachment;
import com.zenroro.club.sv.msg.session.actions.AudioVideoCallAction;
import com.zenroro.club.sv.msg.session.actions.TakePictureAction;
import com.zenroro.club.sv.msg.viewholder.AudioViewHolder;
import com.zenroro.club.sv.msg.viewholder.AvChatClickViewHolder;
import com.zenroro.club.sv.msg.viewholder.AvChatViewHolder;
import com.zenroro.club.sv.msg.viewholder.BqmmViewHolder;
import com.zenroro.club.sv.msg.viewholder.FileViewHolder;
import com.zenroro.club.sv.msg.viewholder.FraudWarningViewHolder;
import com.zenroro.club.sv.msg.viewholder.GiftViewHolder;
import com.zenroro.club.sv.msg.viewholder.ImageViewHolder;
import com.zenroro.club.sv.msg.viewholder.TruthLinkViewHolder;
import com.zenroro.club.sv.msg.viewholder.QuweiTipsViewHolder;
import com.zenroro.club.sv.msg.viewholder.ReportWarningViewHolder;
import com.zenroro.club.sv.msg.viewholder.SweetCircleCommentViewHolder;
import com.zenroro.club.sv.msg.viewholder.SweetCircleGiftViewHolder;
import com.zenroro.club.sv.msg.viewholder.TextViewHolder;
import com.zenroro.club.sv.msg.viewholder.TopicViewHolder;
import com.zenroro.club.sv.msg.viewholder.TruthApplyViewHolder;
import com.zenroro.club.sv.msg.viewholder.TruthViewHolder;
import com.zenroro.club.sv.msg.viewholder.UnsupportedViewHolder;
import com.zenroro.club.sv.msg.viewholder.UserCardViewHolder;
import com.zenroro.club.sv.msg.viewholder.WarningViewHolder;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.StudyActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.viewinterface.ToWhereListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class SessionHelper {

	private static SessionCustomization customization;

	/**
	 * The parser is registered first so that custom attachments decode into the classes
	 * registerViewHolders keys on. getCustomization() runs last to build the shared instance
	 * eagerly.
	 */
	public static void init() {
		// 注册自定义消息附件解析器
		NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new AttachmentParser());

		// 注册各种扩展消息类型的 ViewHolder
		registerViewHolders();

		// 注册P2P聊天时的头像长按、点击事件处理
		registerSessionListener();
		//注册livetodwhere监听
		registerToWhereListener();
		// 注册消息撤回监听者逻辑
		registerRevokeFilter();

		// 设置会话中点击事件响应处理
		getCustomization();
	}

	/**
	 * Builds the chat intent without starting it, and adds anchor only when present. SINGLE_TOP
	 * hands the intent to an existing P2PMessageActivity on top of the stack through onNewIntent
	 * instead of creating a second one.
	 */
	public static Intent getChatIntent(Context context, String account, IMMessage anchor, String nickName) {
		Intent intent = new Intent();
		intent.putExtra("account", account);
		intent.putExtra("customization", getCustomization());
		intent.putExtra("nickName",nickName);
		if (anchor != null) {
			intent.putExtra("anchor", anchor);
		}
		intent.setClass(context, P2PMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	public static void startP2PChat(Context context, String account, IMMessage anchor, String nickName) {
		NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getCustomization(), anchor, nickName);
	}

	public static void startSendMany(Activity context, List<Friends> accounts){
		SendManyActivity.start(context,getCustomization(),accounts);
	}

	/**
	 * Like startP2PChat, but also passes the AVChatType on to the chat screen.
	 */
	public static void startP2PSession(final Context context, final String account, final IMMessage anchor, final String nickName, final AVChatType avChatType) {
		NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getCustomization(), anchor,nickName, avChatType);
	}

	/**
	 * Built once and shared by every chat entry point. The action list reflects the SDK level and
	 * isPhoneLoginEnabled at the first call and is not rebuilt later. There is no locking, so the
	 * first call is expected on a single thread.
	 */
	public static SessionCustomization getCustomization() {
		if (customization == null) {
			customization = new SessionCustomization() {
				@Override
				public void onActivityResult(Activity activity, int requestCode,
											 int resultCode, Intent data) {
					super.onActivityResult(activity, requestCode, resultCode, data);
				}

				@Override
				public MsgAttachment createStickerAttachment(String category, String item) {
					return null;
				}
			};

			/**
			 * 定制ActionsPanel
			 */
			// 更多 Action
			ArrayList<BaseAction> actions = new ArrayList<>();
			// Below API 14 the panel gets an empty action list.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Call actions appear only when phone login is disabled. The picture actions are
				// always added on API 14 and above.
				if (!LoginManager.getInstance().isPhoneLoginEnabled()) {
					actions.add(new AudioVideoCallAction(AVChatType.VIDEO));
					actions.add(new AudioVideoCallAction(AVChatType.AUDIO));
				}
				actions.add(new TakePictureAction());
				actions.add(new ImageAction());
			}
			customization.actions = actions;
			/**
			 * 定制附件
			 */
			customization.withSticker = true;
		}
		return customization;
	}



	private static void registerRevokeFilter(){
		NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
			@Override
			public boolean shouldIgnore(IMMessage message) {
				// Revokes of audio/video call records and of messages in the system session are
				// ignored. All other revokes go through.
				if (message.getAttachment() != null && message.getAttachment() instanceof AVChatAttachment) {
					return true;
				}
				String sessionId = MsgManager.getSystemSessionId();
				if(sessionId.equals(message.getSessionId())){
					return true;
				}
				return false;
			}
		});
	}


	/**
	 * 注册消息项展示
	 */
	private static void registerViewHolders() {
		// Each attachment class maps to one view holder. The custom classes must be the ones
		// AttachmentParser produces for these messages to render with them.
		NimUIKit.registerMsgItemViewHolder(FileAttachment.class, FileViewHolder.class);
		//音视频聊天提示消息
		NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, AvChatViewHolder.class);
		// TypedTextAttachment is rendered by the clickable call holder, not by TextViewHolder.
		NimUIKit.registerMsgItemViewHolder(TypedTextAttachment.class, AvChatClickViewHolder.class);
		//礼物
		NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, GiftViewHolder.class);
		//用户名片
		NimUIKit.registerMsgItemViewHolder(UserAttachment.class, UserCardViewHolder.class);
		//真心话大冒险提问
		NimUIKit.registerMsgItemViewHolder(QuizQuestionMessage.class, TruthApplyViewHolder.class);
		//真心话大冒险剩金币
		NimUIKit.registerMsgItemViewHolder(QuizQuestionUpdateMessage.class, TruthViewHolder.class);
		//话题
		NimUIKit.registerMsgItemViewHolder(NoticeAttachment.class, TopicViewHolder.class);
		//发送表情
		NimUIKit.registerMsgItemViewHolder(BqmmAttachment.class, BqmmViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(BaseAttachment.class, UnsupportedViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(ContentAttachment.class, TextViewHolder.class);
		//语音消息
		NimUIKit.registerMsgItemViewHolder(AudioMsgAttachment.class, AudioViewHolder.class);
		//图片
		NimUIKit.registerMsgItemViewHolder(FileMsgAttachment.class, ImageViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(ImageAttachment.class, ImageViewHolder.class);

		NimUIKit.registerMsgItemViewHolder(FraudWarningAttachment.class, FraudWarningViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(ReportWarningAttachment.class, ReportWarningViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(PlainTextAttachment.class, WarningViewHolder.class);
		//聊天去为xxx提示
		NimUIKit.registerMsgItemViewHolder(QuweiTipsAttachment.class, QuweiTipsViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(KefuLinkAttachment.class, TruthLinkViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(GiftFeedAttachment.class, SweetCircleGiftViewHolder.class);
		NimUIKit.registerMsgItemViewHolder(BqmmFeedAttachment.class, SweetCircleCommentViewHolder.class);

	}

	/**
	 * 注册P2P聊天时，头像的点击事件
	 */
	private static void registerSessionListener() {
		NimUIKit.setSessionListener(new SessionEventListener() {
			@Override
			public void onAvatarClicked(Context context, IMMessage message) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				// The sender account must be a decimal integer string; otherwise Integer.valueOf
				// throws NumberFormatException and the profile does not open.
				intent.putExtra("touid",Integer.valueOf(message.getFromAccount()));
				context.startActivity(intent);
			}

			@Override
			public void onAvatarLongClicked(Context context, IMMessage message) {

			}

			@Override
			public void onAckMsgClicked(Context context, IMMessage message) {

			}

		});
	}

	//开启跳转界面
	private static void registerToWhereListener(){
		NimUIKit.setToWhereListener(new ToWhereListener() {

			@Override
			public void to(Context context, int where,Intent intent) {
				// Values 0 and 1 start a fresh intent and drop the one passed in. Values 2 and 3
				// keep the caller's extras and only change the target, so the intent must be
				// non-null there. Any other value does nothing.
				if (where == 0) {
					// 跳转至学习界面
					intent = new Intent(context, StudyActivity.class);
					context.startActivity(intent);
				} else if (where == 1) {
					// 跳转到充值界面
					intent = new Intent(context, RechargeActivity.class);
					context.startActivity(intent);
				} else if(where == 2){
					//举报界面
					intent.setClass(context, ReportActivity.class);
					context.startActivity(intent);
				} else if(where == 3){
					//用户主页
					intent.setClass(context, UserInfoActivity.class);
					context.startActivity(intent);
				}
			}

		});
	}
}
