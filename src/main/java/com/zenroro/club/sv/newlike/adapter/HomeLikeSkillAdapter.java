/*
 * Binds a list of Skill entries to pill-shaped chips in a RecyclerView and keeps one highlighted
 * sid. A tap on a chip whose sid is -1 starts SearchUserBySkillActivity. Any other tap reports the
 * Skill to the SkillSelectListener and, unless recordSelection is set, calls setSelectedSid, which
 * stores the sid and redraws the list so the highlight moves. Callers pass data with setSkills and
 * must trigger the first refresh themselves.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.newlike.activity.SearchUserBySkillActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

public class HomeLikeSkillAdapter extends RecyclerView.Adapter<HomeLikeSkillAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Skill> skills;
    /**
     * Starts at 0, so until setSelectedSid is called any skill with sid 0 is drawn highlighted.
     */
    private int selectedSid;
    private SkillSelectListener listener;
    /**
     * When true, taps only notify the listener and the highlight stays where it is; the owner sets
     * it through setSelectedSid.
     */
    private boolean recordSelection;

    public HomeLikeSkillAdapter(Context context, SkillSelectListener listener) {
        this(context, listener, false);
    }

    public HomeLikeSkillAdapter(Context context, SkillSelectListener listener, boolean recordSelection) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.recordSelection = recordSelection;
    }

    /**
     * Stores the caller's list without notifying, so new data appears only after
     * notifyDataSetChanged or a setSelectedSid call redraws the list.
     */
    public void setSkills(List<Skill> skills) {
        // The whole list is serialised with Gson only for the debug log; the stored list is the
        // same reference that was passed in.
        Log.d("hui00000",new Gson().toJson(skills));
        this.skills = skills;
    }

    public void setSelectedSid(int selectedSid) {
        // A value of -1 is ignored, so the search chip can never become the highlighted one and
        // the current highlight is kept.
        if (selectedSid == -1) {
            return;
        }
        this.selectedSid = selectedSid;
        // A full rebind is needed because both the old and the new highlighted chip change colors.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (skills == null) {
            return 0;
        }
        return skills.size();
    }

    @Override
    public HomeLikeSkillAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_like_top_skill_item_layout, parent, false);
        HomeLikeSkillAdapter.ViewHolder holder = new HomeLikeSkillAdapter.ViewHolder(view);
        holder.layout = view.findViewById(R.id.new_like_top_skill_item_layout);
        holder.text = (TextView) view.findViewById(R.id.new_like_top_skill_item_text);
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeLikeSkillAdapter.ViewHolder holder, final int position) {
        // Any exception is printed and ends the bind at that step, so the holder can be left
        // partly updated.
        try {
            final Skill skill = skills.get(position);
            // A fresh listener on each bind captures this position's Skill, so a recycled holder
            // never reports the item it showed before.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (skill.getSid() == -1) {
                        Intent intent = new Intent(context, SearchUserBySkillActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (listener != null) {
                            listener.onSkillSelected(skill);
                        }
                        if (!recordSelection) {
                            setSelectedSid(skill.getSid());
                        }
                    }
                }
            });
            holder.text.setText(skill.getName());
            if (skill.getSid() == selectedSid) {
                holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_b83af3);
                holder.text.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_f2f3f5);
                holder.text.setTextColor(context.getResources().getColor(R.color.gray_99));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first chip gets 15dp left, top and bottom; the last gets 10dp left and 15dp
            // right; the rest get 10dp left only. With a single item, position 0 matches first, so
            // that chip gets no right margin.
            if (position == 0) {
                layoutParams.setMargins(ScreenUtil.dip2px(15), ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(15));
            } else if (position == getItemCount() - 1){
                layoutParams.setMargins(ScreenUtil.dip2px(10), ScreenUtil.dip2px(15), ScreenUtil.dip2px(15), ScreenUtil.dip2px(15));
            } else {
                layoutParams.setMargins(ScreenUtil.dip2px(10), ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(15));
            }
            holder.itemView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface SkillSelectListener {

        void onSkillSelected(Skill skill);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View layout;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
