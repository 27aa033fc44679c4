/*
 * Shows a sign-in reward grid of numbered day cells with a confirm button. Cells are laid out in
 * four columns, and the seventh cell spans two. setSignInData stores the current day, shows it,
 * and appends the reward amounts. SignInAdapter reads those shared values to mark days before
 * currentDay as done. Each cell shows either its reward amount or a fixed icon. The confirm button
 * notifies an optional SignInListener and then dismisses the dialog.
 */
package com.zenroro.club.sv.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener{
    private TextView dayText;
    private Window window;
    private RecyclerView recyclerView;
    private Context context;
    
    /**
     * One entry per grid cell, in day order. Its size is the adapter's item count, and a positive
     * value is shown as an amount.
     */
    private List<Integer> rewards = new ArrayList<>();
    private SignInAdapter adapter;
    
    private View confirmView;
    /**
     * Number of days already signed; cells at positions below this value get the check overlay.
     */
    private int currentDay;
	
    public SignInDialog(final Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_signin);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }
        dayText = (TextView) findViewById(R.id.dialog_signin_day);
        confirmView = findViewById(R.id.dialog_signin_btn);
        confirmView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.dialog_signin_list);
        // Four columns, so positions 0–3 fill the first row. Positions 4 and 5 take one column
        // each, and position 6 spans two columns to complete the second row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 6) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Rows are derived as pos/4. For example, position 5 gives 1, so it gets the 10dp
                // top gap, while positions 0–3 give 0 and sit flush at the top.
                int pos = parent.getChildLayoutPosition(view);
                outRect.left = ScreenUtil.dip2px(7);
                outRect.right = ScreenUtil.dip2px(7);
                if (pos/4 == 0) {
                    outRect.top = 0;
                }else {
                    outRect.top = ScreenUtil.dip2px(10);
                }
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SignInAdapter();
        recyclerView.setAdapter(adapter);
    }
	
	/**
	 * Rewards are added only when the day view was found. The day is stored before any binding
	 * happens, so the refreshed cells use the new currentDay.
	 */
	public void setSignInData(int day, List<Integer> rewards) {
        currentDay = day;
        if (dayText != null) {
            dayText.setText(String.valueOf(day));
            addRewards(rewards);
        }
    }

    private void addRewards(List<Integer> rewards) {
        // Appends rather than replaces, so entries from an earlier call stay in the list ahead of
        // the new ones.
        this.rewards.addAll(rewards);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_signin_btn:
                // listener may be null; the dialog still dismisses either way.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }
    
    private SignInListener listener;
    
    public void setListener(SignInListener listener) {
        this.listener = listener;
    }
    
    public interface SignInListener {
        void onConfirm();
    }
    
    private class SignInViewHolder extends RecyclerView.ViewHolder {
        TextView numText;
        ImageView iconView;
        View okBackground;
        ImageView okIcon;
        TextView goldNumText;
        View goldLayout;

        SignInViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.dialog_signin_item_num);
            iconView = (ImageView) itemView.findViewById(R.id.dialog_signin_item_icon);
            okBackground = itemView.findViewById(R.id.dialog_signin_item_ok_bg);
            okIcon = (ImageView) itemView.findViewById(R.id.dialog_signin_item_ok);
            goldNumText = (TextView) itemView.findViewById(R.id.dialog_signin_item_gold_num);
            goldLayout = itemView.findViewById(R.id.dialog_signin_item_gold_layout);
        }
    }
    
    /**
     * Each bind sets every visibility both ways, so a recycled view never keeps a stale check mark
     * or a stale amount.
     */
    private class SignInAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_signin_item_layout, parent, false);
            return new SignInViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SignInViewHolder viewHolder = (SignInViewHolder) holder;
            // Unboxed in the data > 0 test below, so every entry must be non-null.
            Integer data = rewards.get(position);
            viewHolder.numText.setText(String.valueOf(position + 1));
            // Positions 0, 1, 3 and 5 use the gold icon, 2 and 4 the gift icon, and 6 the big gift
            // icon. No icon is set for any other position.
            switch (position) {
                case 0:
                case 1:
                case 3:
                case 5:
                    viewHolder.iconView.setImageResource(R.drawable.dialog_signin_gold);
                    break;
                case 2:
                case 4:
                    viewHolder.iconView.setImageResource(R.drawable.dialog_signin_gift);
                    break;
                case 6:
                    viewHolder.iconView.setImageResource(R.drawable.dialog_signin_big_gift);
                    break;
            }
            // For example, with currentDay 3, positions 0, 1 and 2 show the check, and 3 onward
            // hide it.
            if (position >= currentDay) {
                viewHolder.okBackground.setVisibility(View.GONE);
                viewHolder.okIcon.setVisibility(View.GONE);
            }else {
                viewHolder.okBackground.setVisibility(View.VISIBLE);
                viewHolder.okIcon.setVisibility(View.VISIBLE);
            }
            // A positive amount replaces the icon with the amount layout. Zero or a negative value
            // hides the amount and shows the icon instead.
            if (data > 0) {
                viewHolder.goldLayout.setVisibility(View.VISIBLE);
                viewHolder.goldNumText.setText(String.valueOf(data));
                viewHolder.iconView.setVisibility(View.GONE);
            }else {
                viewHolder.goldLayout.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }
    }
}
