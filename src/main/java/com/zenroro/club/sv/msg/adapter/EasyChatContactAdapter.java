/*
 * Shows recent chat contacts as RecyclerView rows of avatars with unread badges, and highlights
 * the row whose contact id matches selectedContactId. onCreateViewHolder inflates a row and caches
 * its views, and onBindViewHolder fills it from the shared contacts list, loading the avatar
 * through loadAvatar. A tap is reported to the OnContactClickListener with the contact's current
 * index, which positionOf finds by matching contact ids. The adapter holds the caller's list
 * itself, so the caller must notify the adapter after changing it.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.EasyChatRecentContact;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.shenyu.club.R;

import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EasyChatContactAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is stored by reference; getItemCount and binding read it directly.
     */
    public EasyChatContactAdapter(Context context, List<EasyChatRecentContact> contacts) {
        this.inflater=LayoutInflater.from(context);
        this.context=context;
        this.contacts=contacts;
    }

    private List<EasyChatRecentContact> contacts;
    private OnContactClickListener itemClickListener;

    public void setOnItemClickListener(OnContactClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Compared with each row's contact id during binding, so a new value shows only after the rows
     * are bound again, for example after notifyDataSetChanged.
     */
    private String selectedContactId;//已经选中的一个联系人

    public void setSelectedContactId(String contactId) {
        selectedContactId = contactId;
    }

    public String getSelectedContactId(){
        return selectedContactId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.easy_chat_user_item,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Views are looked up once here and kept in the holder, so binding does not call
        // findViewById.
        viewHolder.layout = (RelativeLayout)view.findViewById(R.id.easy_chat_user_item_layout);
        viewHolder.photo=(ImageView)view.findViewById(R.id.easy_chat_user_item_photo);
        viewHolder.unreadView=(TextView)view.findViewById(R.id.easy_chat_user_item_unread_num);
        return viewHolder;
    }

    /** The current position of the contact that a row shows (by contact id), else the bound one. */
    private int positionOf(EasyChatRecentContact shown, int bound) {
        RecentContact recent = shown.getRecentContact();
        // Example: a contact bound at position 3 whose chat has moved to the top returns 0. If its
        // id is no longer in the list, or the shown contact has no RecentContact, the bound
        // position 3 is returned.
        for (int i = 0; recent != null && i < contacts.size(); i++) {
            RecentContact r = contacts.get(i).getRecentContact();
            if (r != null && r.getContactId().equals(recent.getContactId())) return i;
        }
        return bound;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            EasyChatRecentContact easyChatRecentContact = contacts.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (easyChatRecentContact != null) {
                RecentContact recent = easyChatRecentContact.getRecentContact();
                if (recent != null) {
                    int count = easyChatRecentContact.getUnReadCount();
                    // The badge shows the count as plain text and is hidden when the count is zero
                    // or negative.
                    if (count > 0) {
                        viewHolder.unreadView.setVisibility(View.VISIBLE);
                        viewHolder.unreadView.setText(count + "");
                    } else {
                        viewHolder.unreadView.setVisibility(View.GONE);
                    }
                    loadAvatar(viewHolder.photo, recent.getContactId());
                    // The background is set or cleared on every bind, so a recycled row does not
                    // keep a stale highlight.
                    if (selectedContactId != null && recent.getContactId().equals(selectedContactId)) {
                        viewHolder.layout.setBackgroundResource(R.drawable.easy_chat_select_bg);
                    } else {
                        viewHolder.layout.setBackgroundResource(0);
                    }
                } else {
                    // A row with no RecentContact shows the circle-cropped default face image, no
                    // badge and no highlight.
                    viewHolder.unreadView.setVisibility(View.GONE);
                    Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.default_newblogfaceico)).apply(new RequestOptions().transform(new CircleCrop())).into(viewHolder.photo);
                    viewHolder.layout.setBackgroundResource(0);
                }

                // The click reports where the shown contact is now: the list is re-sorted (an opened
                // chat loses its unread count) before the row is bound again. itemClickListener
                // must be set before any row is tapped.
                final EasyChatRecentContact shown = easyChatRecentContact;
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(viewHolder.layout, positionOf(shown, position));
                    }
                });
            }
        }catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Prefers the UIKit user info provider. If there is no provider, or it has no entry for the
     * account, it asks the SDK UserService, and any exception from that lookup is ignored, leaving
     * iconUrl at its initial value. The image is circle-cropped, uses the default face as both
     * placeholder and error image, and is cached on disk.
     */
    protected void loadAvatar(ImageView iconImageView, String account) {
        String iconUrl = "";
        if (NimUIKit.getUserInfoProvider() != null && NimUIKit.getUserInfoProvider().getUserInfo(account) != null) {
            iconUrl = NimUIKit.getUserInfoProvider().getUserInfo(account).getAvatar();
        } else {
            try {
                iconUrl = NIMClient.getService(UserService.class).getUserInfo(account).getAvatar();
            } catch (Exception e) {

            }
        }
        Glide.with(context.getApplicationContext()).load(iconUrl).apply(new RequestOptions().transform(new CircleCrop()).placeholder(R.drawable.default_newblogfaceico).error(R.drawable.default_newblogfaceico).diskCacheStrategy(DiskCacheStrategy.ALL)).into(iconImageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout layout;
        ImageView photo;
        TextView unreadView;

        public ViewHolder(View view)
        {
            super(view);
        }
    }
    public interface OnContactClickListener
    {
        void onItemClick(View view, int position);
    }
}
