/*
 * Lists divider rows and dynamic rows together, telling them apart by whether each
 * SweetCircleHelper item is a SweetCircleEmpty. A dynamic row shows the poster's avatar, name,
 * time and a cover picture. Tapping the row opens the poster's profile, and tapping the cover
 * opens the dynamic in SweetCircleListActivity in detail mode. The type codes 0 and 1 have to
 * agree across getItemViewType, onCreateViewHolder and onBindViewHolder.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleEmptyViewHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleMsgHolder;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;

public class SweetCircleMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SweetCircleHelper> items;

    public SweetCircleMsgListAdapter(Context context, List<SweetCircleHelper> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Every item that is not a SweetCircleEmpty becomes type 1 and is later cast to
     * SweetCircleDynamic, so the list may hold only these two kinds.
     */
    @Override
    public int getItemViewType(int position) {
        SweetCircleHelper helper = items.get(position);
        if (helper instanceof SweetCircleEmpty) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sweet_circle_msg_list_item_diver, parent, false);
            holder = new SweetCircleEmptyViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sweet_circle_msg_list_item, parent, false);
            holder = new SweetCircleMsgHolder(rootView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Divider rows (type 0) need no binding.
        if (getItemViewType(position) != 0) {
            SweetCircleMsgHolder viewHolder = (SweetCircleMsgHolder) holder;
            final SweetCircleDynamic dynamic = (SweetCircleDynamic) items.get(position);
            CommonUtils.loadCircleImage(AppContext.getContext(), dynamic.getAppface(), R.drawable.default_newblogfaceico, viewHolder.photo);
            viewHolder.nickname.setText(dynamic.getUname());
            viewHolder.time.setText(dynamic.getTime());
            viewHolder.img.setVisibility(View.VISIBLE);
            String url = null;
            // The cover is the video's poster URL when the type is "video"; any other type uses
            // the first image, so such a dynamic must carry at least one image.
            if (dynamic.getType().equals("video")) {
                url = dynamic.getVideo().getPost();
            } else {
                url = dynamic.getImgs().get(0).getUrl();
            }
            CommonUtils.loadBitmapImage(AppContext.getContext(), url, R.drawable.default_dynamic_bg, viewHolder.img);
            // Click listeners are replaced on each bind so a recycled holder acts on its current
            // dynamic, captured as final.
            viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    // The profile screen receives the poster's uid parsed from its string form
                    // into an int "touid" extra.
                    intent.putExtra("touid", Integer.valueOf(dynamic.getUid()));
                    context.startActivity(intent);
                }
            });
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SweetCircleListActivity.class);
                    // The detail flag and dynamic id together tell the list screen to open this
                    // single dynamic.
                    intent.putExtra("isDetail",true);
                    intent.putExtra("dynamic_id",dynamic.getDynamic_id());
                    context.startActivity(intent);
                }
            });
        }
    }
}
