/*
 * Adapts a list of entries to a RecyclerView that shows one circular avatar per row and reports
 * taps by position. The list is held by reference, not copied, so the owner mutates it in place
 * and calls notifyDataSetChanged; the adapter itself never changes it.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.club.sv.bean.http.LianMaiListResponse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;

public class LianMaiListAdapter extends RecyclerView.Adapter<LianMaiListAdapter.ViewHolder> {
    private List<LianMaiListResponse.LianMaiInfo> infos;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener listener;

    public LianMaiListAdapter(Context context, List<LianMaiListResponse.LianMaiInfo> infos, OnItemClickListener listener){
        this.infos = infos;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.room_lianmai_list_item_layout, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        // The avatar view is cached in the holder here, so binding does not search the row again.
        holder.photo = (ImageView) view.findViewById(R.id.room_lianmai_list_item_photo);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is discarded, and the row keeps its previous image and
        // listener.
        try {
            LianMaiListResponse.LianMaiInfo info = infos.get(position);
            loadAvatar(info.getAppface(), holder.photo);

            // The listener captures the position at bind time. The owner calls
            // notifyDataSetChanged after each list change, which rebinds the rows and refreshes
            // that position.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemClick(position);
                    }
                }
            });
        } catch (Exception e) { }
    }

    /**
     * A null or empty URL skips loading, so a recycled row keeps the previous avatar. The
     * application context, not the row's context, is passed to the loader.
     */
    private void loadAvatar(String url, ImageView imageView) {
        if (url != null && url.length() > 0) {
            CommonUtils.loadCircleImage(context.getApplicationContext(), url, R.drawable.default_newblogfaceico, imageView);
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView photo;
         public ViewHolder(View itemView) {
            super(itemView);
        }
    }



    interface OnItemClickListener{
        public void onItemClick(int position);
    }


}
