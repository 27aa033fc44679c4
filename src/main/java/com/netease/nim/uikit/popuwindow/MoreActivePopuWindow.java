/*
 * A full-screen menu popup over the inherited translucent backdrop. Four rows report PULL_BACK,
 * RECHARGE_RULE, CLEAR_CHAT_HISTORY or HOME_PAGE to the caller's listener and then close the
 * popup; cancel only closes it. Releasing a touch above the menu's root view also closes it.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.shenyu.club.R;

public class MoreActivePopuWindow extends BasePopupWindow implements android.view.View.OnClickListener {

	private View rootView;
	private TextView tvPullBlack;
	private TextView tvRechargeRule;
	private TextView tvClearRecord;
	private TextView tvUserinfo;
	private TextView tvCancel;
	public OnMoreItemClickListener onMoreItemClickListener;
	/**
	 * These values are what the listener receives in click.
	 */
	public static final int PULL_BACK = 0;
	public static final int RECHARGE_RULE =1;
	public static final int CLEAR_CHAT_HISTORY = 2;
	public static final int HOME_PAGE = 3;

	public MoreActivePopuWindow(Context context) {

		rootView = LayoutInflater.from(context).inflate(
				R.layout.more_active_popuwindow_layout, null);

		setContentView(rootView);

		initView(rootView);
		// On ACTION_UP, if y is above the top of more_active_popu_root, the popup closes. The
		// listener returns true, so every touch that reaches the root is consumed.
		rootView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int locationY = rootView.findViewById(R.id.more_active_popu_root).getTop();
				int y = (int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if (y < locationY){
						dismiss();
					}
				}
				return true;
			}    
		});
	}

	/**
	 * Binds the five rows and sends all their clicks to onClick.
	 */
	private void initView(View rootView){
		tvPullBlack = (TextView) rootView.findViewById(R.id.tv_pull_back);
		tvRechargeRule = (TextView) rootView.findViewById(R.id.tv_recharge_rule);
		tvClearRecord = (TextView) rootView.findViewById(R.id.tv_clear_chat_record);
		tvUserinfo = (TextView) rootView.findViewById(R.id.tv_touser_info);
		tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);

		tvPullBlack.setOnClickListener(this);
		tvRechargeRule.setOnClickListener(this);
		tvClearRecord.setOnClickListener(this);
		tvUserinfo.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch closes the popup after the callback, including when no listener is set, so
		// a row tap always ends the menu.
		if (v.getId() == R.id.tv_pull_back){
			if (onMoreItemClickListener != null){
				onMoreItemClickListener.click(PULL_BACK);
			}
			dismiss();
		}else if (v.getId() == R.id.tv_recharge_rule){
			if (onMoreItemClickListener != null){
				onMoreItemClickListener.click(RECHARGE_RULE);
			}
			dismiss();
		}else if (v.getId() == R.id.tv_clear_chat_record){
			if (onMoreItemClickListener != null){
				onMoreItemClickListener.click(CLEAR_CHAT_HISTORY);
			}
			dismiss();
		}else if (v.getId() == R.id.tv_touser_info){
			if (onMoreItemClickListener != null){
				onMoreItemClickListener.click(HOME_PAGE);				
			}
			dismiss();
		}else if (v.getId() == R.id.tv_cancel){
			dismiss();
		}
	}


	public interface  OnMoreItemClickListener{
		void click(int itemType);
	}

	/**
	 * Replaces any earlier listener; passing null keeps the rows working as plain close buttons.
	 */
	public void setOnMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
		this.onMoreItemClickListener = onMoreItemClickListener;
	}

}
