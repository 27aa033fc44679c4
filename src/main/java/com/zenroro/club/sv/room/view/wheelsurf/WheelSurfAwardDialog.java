/*
 * Shows the outcome of a wheel draw in a dialog that cannot be cancelled, choosing one of three
 * layouts from the gift list: no gift, exactly one gift, or several gifts. The constructor builds
 * the window and all content at once, so the dialog is ready before show() is called. Several
 * gifts are listed in a vertical RecyclerView through the inner adapter and view holder, while the
 * one-gift and no-gift cases reuse a single icon-and-name block. The confirm button, wired in
 * every case, only dismisses the dialog.
 */
package com.zenroro.club.sv.room.view.wheelsurf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.shenyu.club.R;

import java.util.List;

/**
 * Every view reference is looked up once in setupContent and kept in fields; nothing is re-read
 * after construction.
 */
public class WheelSurfAwardDialog extends Dialog {

    private Context context;
    private ViewGroup oneGiftLayout;
    private SimpleDraweeView giftIcon;
    private TextView giftNameText;
    private TextView giftTipsText;
    private RecyclerView giftList;
    private View dividerLine;
    private TextView titleText;
    private TextView countText;
    private View confirmButton;
    private View bottomTips;

    /**
     * gifts may be null or empty, which selects the no-prize layout; total is shown only when
     * there are two or more gifts.
     */
    public WheelSurfAwardDialog(Context context, List<GetGiftListResponse.Gift> gifts, int total) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupWindow(gifts, total);
    }

    /**
     * The layout must be set on the window before setupContent calls findViewById; if getWindow()
     * returns null, no content is set and the cancel flags are left unchanged.
     */
    private void setupWindow(List<GetGiftListResponse.Gift> gifts, int total) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_wheel_surf_award);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both sizes wrap content, so the dialog takes the size of its layout rather than the
            // theme's default width.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            setupContent(gifts, total);
            // Back key and outside touches are both disabled, so the confirm button is the only
            // way to close the dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    private void setupContent(List<GetGiftListResponse.Gift> gifts, int total) {
        titleText = (TextView) findViewById(R.id.dialog_wheel_surf_award_title);
        countText = (TextView) findViewById(R.id.dialog_wheel_surf_award_num);
        bottomTips = findViewById(R.id.dialog_wheel_surf_award_bottom_tips);
        oneGiftLayout = (ViewGroup) findViewById(R.id.dialog_wheel_surf_award_one_layout);
        giftIcon = (SimpleDraweeView) findViewById(R.id.dialog_wheel_surf_award_icon);
        giftNameText = (TextView) findViewById(R.id.dialog_wheel_surf_award_name);
        giftTipsText = (TextView) findViewById(R.id.dialog_wheel_surf_award_tips);
        giftList = (RecyclerView) findViewById(R.id.dialog_wheel_surf_award_list);
        dividerLine = findViewById(R.id.dialog_wheel_surf_award_line);
        // Null or empty list: the sorry image and a fixed message replace the gift; title, count,
        // tips, list and divider are removed, and the bottom tips become INVISIBLE, which keeps
        // their space, unlike GONE.
        if (gifts == null || gifts.size() == 0) {
            titleText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            oneGiftLayout.setVisibility(View.VISIBLE);
            giftIcon.setImageResource(R.drawable.dialog_wheel_surf_sorry);
            giftNameText.setText("“手气不佳，本次没中奖”");
            giftTipsText.setVisibility(View.GONE);
            giftList.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            bottomTips.setVisibility(View.INVISIBLE);
        } else if (gifts.size() == 1) {
            GetGiftListResponse.Gift gift = gifts.get(0);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("");
            countText.setVisibility(View.GONE);
            oneGiftLayout.setVisibility(View.VISIBLE);
            // With no picture URI the icon keeps whatever its layout gives it; passing the old
            // controller lets Fresco reuse it, and autoplay starts animated images.
            if (gift.getPic() != null) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(gift.getPic())
                        .setOldController(giftIcon.getController())
                        .build();
                giftIcon.setController(controller);
            }
            giftNameText.setText(String.valueOf(gift.getName() + ""));
            // Empty or null tips remove the tips line entirely instead of leaving a blank row.
            if (!TextUtils.isEmpty(gift.getTips())) {
                giftTipsText.setText(gift.getTips());
            } else {
                giftTipsText.setVisibility(View.GONE);
            }
            giftList.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            bottomTips.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("");
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(total+ ""));
            oneGiftLayout.setVisibility(View.GONE);
            giftList.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            bottomTips.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            giftList.setLayoutManager(manager);
            GiftListAdapter adapter = new GiftListAdapter();
            adapter.setGifts(gifts);
            giftList.setAdapter(adapter);
        }
        confirmButton = findViewById(R.id.dialog_wheel_surf_award_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Holds the list by reference as given to setGifts; getItemCount reports 0 while it is null,
     * so no row is bound before a list is set.
     */
    private class GiftListAdapter extends RecyclerView.Adapter {

        private List<GetGiftListResponse.Gift> gifts;

        public void setGifts(List<GetGiftListResponse.Gift> gifts) {
            this.gifts = gifts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_wheel_surf_award_item_layout, parent, false);
            return new GiftViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder vh = (GiftViewHolder) holder;
            // position runs from 0 to size minus 1, as reported by getItemCount.
            GetGiftListResponse.Gift g = gifts.get(position);
            if (g.getPic() != null) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(g.getPic())
                        .setOldController(vh.iconView.getController())
                        .build();
                vh.iconView.setController(controller);
            }
            // Name and count are joined with nothing between them; for example, a gift named Rose
            // with count 3 shows as Rose3.
            vh.nameText.setText(String.valueOf(g.getName() + "" + g.getCount()));
            if (!TextUtils.isEmpty(g.getTips())) {
                vh.tipsText.setText(g.getTips());
            } else {
                vh.tipsText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }
    }

    /**
     * Caches the three child views of a row so binding does not search the row layout each time.
     */
    private class GiftViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;
        TextView nameText;
        TextView tipsText;

        GiftViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.dialog_wheel_surf_award_item_icon);
            nameText = (TextView) itemView.findViewById(R.id.dialog_wheel_surf_award_item_name);
            tipsText = (TextView) itemView.findViewById(R.id.dialog_wheel_surf_award_item_tips);
        }
    }
}
