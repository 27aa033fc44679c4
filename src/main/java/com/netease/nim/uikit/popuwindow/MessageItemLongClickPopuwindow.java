/*
 * A small popup for a long-pressed message that offers copy, delete and more. Each tap reports one
 * of three item constants to a listener set by the caller, and the popup does not close itself on
 * these taps. A touch released above the item container closes it.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.shenyu.club.R;

public class MessageItemLongClickPopuwindow extends BasePopupWindow implements View.OnClickListener {

	private View rootView;
	private View copy;
	private View delete;
	private View more;
	public OnMessagePopuClickListener onMessagePopuClickListener;
	public static final int ITEM_COPY = 0;
	public static final int ITEM_DELETE =1;
	public static final int ITEM_MORE = 2;

	public MessageItemLongClickPopuwindow(Context context) {

		rootView = LayoutInflater.from(context).inflate(R.layout.message_item_long_click_popu_layout, null);

		setContentView(rootView);

		copy = rootView.findViewById(R.id.message_long_click_puopu_item_copy);
		delete = rootView.findViewById(R.id.message_long_click_puopu_item_delete);
		more = rootView.findViewById(R.id.message_long_click_puopu_item_more);

		copy.setOnClickListener(this);
		delete.setOnClickListener(this);
		more.setOnClickListener(this);

		// Overrides the base settings: no animation, no backdrop, and content-sized rather than
		// full-screen.
		setAnimationStyle(0);

		setBackgroundDrawable(null);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		// On ACTION_UP, if y is above the top of the container in root coordinates, the popup
		// closes. The listener returns true, so every touch that reaches the root is consumed.
		rootView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int locationY = rootView.findViewById(R.id.message_long_click_puopu_item_container).getTop();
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.message_long_click_puopu_item_copy){
			if (onMessagePopuClickListener != null){
				onMessagePopuClickListener.click(ITEM_COPY);
			}
		}else if (v.getId() == R.id.message_long_click_puopu_item_delete){
			if (onMessagePopuClickListener != null){
				onMessagePopuClickListener.click(ITEM_DELETE);
			}
		}else if (v.getId() == R.id.message_long_click_puopu_item_more){
			if (onMessagePopuClickListener != null){
				onMessagePopuClickListener.click(ITEM_MORE);
			}
		}
	}


	public interface OnMessagePopuClickListener{
		void click(int itemType);
	}

	public void setOnMessagePopuClickListener(OnMessagePopuClickListener onMessagePopuClickListener) {
		this.onMessagePopuClickListener = onMessagePopuClickListener;
	}

}
