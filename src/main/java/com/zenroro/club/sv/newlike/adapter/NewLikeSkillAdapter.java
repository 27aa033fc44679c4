/*
 * Binds Skill entries to selectable chips in a RecyclerView and keeps one highlighted sid. The
 * entry with sid -1 shows a search icon and opens SearchUserBySkillActivity when tapped. Any other
 * tap reports the Skill to the SkillSelectListener and, unless recordSelection is set, moves the
 * highlight through setSelectedSid, which redraws the list. recordSelection, together with the
 * session user's sex, also decides whether girl_name or name is shown.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.newlike.activity.SearchUserBySkillActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

public class NewLikeSkillAdapter extends RecyclerView.Adapter<NewLikeSkillAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Skill> skills;
    /**
     * Defaults to 0, so a skill with sid 0 starts highlighted until setSelectedSid is called.
     */
    private int selectedSid;
    private SkillSelectListener listener;
    /**
     * When true, the owner controls the highlight and taps only reach the listener; it also
     * enables the girl_name label.
     */
    private boolean recordSelection;

    public NewLikeSkillAdapter(Context context, SkillSelectListener listener) {
        this(context, listener, false);
    }

    public NewLikeSkillAdapter(Context context, SkillSelectListener listener, boolean recordSelection) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.recordSelection = recordSelection;
    }

    /**
     * Stores the list without notifying; the owner must refresh the view.
     */
    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public void setSelectedSid(int selectedSid) {
        // The search entry's sid of -1 is never stored, so that chip is never highlighted.
        if (selectedSid == -1) {
            return;
        }
        this.selectedSid = selectedSid;
        // The whole list is redrawn so the previously highlighted chip loses its colors too.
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
    public NewLikeSkillAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_like_top_skill_item_layout, parent, false);
        NewLikeSkillAdapter.ViewHolder holder = new NewLikeSkillAdapter.ViewHolder(view);
        holder.layout = view.findViewById(R.id.new_like_top_skill_item_layout);
        holder.search = (ImageView) view.findViewById(R.id.new_like_top_skill_item_search);
        holder.text = (TextView) view.findViewById(R.id.new_like_top_skill_item_text);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewLikeSkillAdapter.ViewHolder holder, final int position) {
        // Any exception is swallowed, leaving the row partly bound.
        try {
            final Skill skill = skills.get(position);
            // The icon is set in both branches because a holder can be recycled between the search
            // chip and skill chips.
            if (skill.getSid() == -1) {
                holder.search.setVisibility(View.VISIBLE);
            } else {
                holder.search.setVisibility(View.GONE);
            }
            // The listener captures this bind's Skill, so a recycled holder reports the item it
            // currently shows.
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
            // girl_name is shown only when recordSelection is on and the user's sex value is 2;
            // every other case shows name.
            if (recordSelection && UserSession.getInstance().getSex() == 2) {
                holder.text.setText(skill.getGirl_name());
            } else {
                holder.text.setText(skill.getName());
            }
            // The selected chip gets a filled background and white text; the others get an
            // outlined background and gray text.
            if (skill.getSid() == selectedSid) {
                holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_ff346f);
                holder.text.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_dddddd);
                holder.text.setTextColor(context.getResources().getColor(R.color.gray_99));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Indices 4 and above get an 11dp top margin and indices 0 to 3 get none; for example,
            // position 5 gets 10dp, 11dp, 10dp and 0 for left, top, right and bottom.
            if (position >= 4) {
                layoutParams.setMargins(ScreenUtil.dip2px(10), ScreenUtil.dip2px(11), ScreenUtil.dip2px(10), 0);
            } else {
                layoutParams.setMargins(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            }
            holder.itemView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }

    public interface SkillSelectListener {

        void onSkillSelected(Skill skill);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View layout;
        ImageView search;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
