/*
 * Feeds a RecyclerView of skill chips where the user may toggle up to three skills. The selection
 * is a list of skill ids converted to strings. Each tap changes that list and redraws every row
 * through notifyDataSetChanged, and bindItem colours each row by whether its id is in the list.
 * The skills and the selection come from the caller and are used live, not copied.
 */
package com.zenroro.club.sv.login.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class SkillSelectAdapter  extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<Skill> skills;
    /**
     * Ids are stored as String.valueOf(sid), so sid 12 is held as "12"; every lookup uses the same
     * conversion.
     */
    private List<String> selectedIds = new ArrayList<String>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView searchIcon;
        View layout;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public SkillSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the RecyclerView, so the caller has to refresh after swapping the data.
     */
    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    /**
     * Returns the live list that taps mutate, not a snapshot.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * The given list becomes the one that taps add to and remove from, so the caller's list
     * changes with the selection.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public int getItemCount() {
        if (skills == null) {
            return 0;
        }
        return skills.size();
    }

    /**
     * Every row gets a fixed 40dp height and text size 16, whatever the item layout declares.
     */
    public ViewHolder createItemHolder(ViewGroup parents, int position) {
        View mview = inflater.inflate(R.layout.new_like_top_skill_item_layout, parents, false);
        ViewHolder holder = new ViewHolder(mview);
        holder.layout=mview.findViewById(R.id.new_like_top_skill_item_layout);
        holder.layout.getLayoutParams().height=UIUtil.dip2px(context,40.0);
        holder.searchIcon=mview.findViewById(R.id.new_like_top_skill_item_search);
        holder.nameText=mview.findViewById(R.id.new_like_top_skill_item_text);
        holder.nameText.setTextSize(16);
        return holder;
    }

    public void bindItem(ViewHolder holder, int position) {
        // Any exception while binding, such as a position past the end of skills, is swallowed and
        // ends binding for that row.
        try {
            final Skill skill = skills.get(position);
            // Sid -1 marks the entry that shows the search icon. Visibility is set both ways
            // because holders are recycled.
            if(skill.getSid()==-1){
                holder.searchIcon.setVisibility(View.VISIBLE);
            }else{
                holder.searchIcon.setVisibility(View.GONE);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIds.contains(String.valueOf(skill.getSid()))) {
                        selectedIds.remove(String.valueOf(skill.getSid()));
                        notifyDataSetChanged();
                    } else {
                        // At three selected ids a new pick is refused with a toast. For example,
                        // with "3","7","12" chosen, tapping sid 5 changes nothing, while tapping 7
                        // removes it and frees a slot.
                        if (selectedIds.size() >= 3) {
                            CommonUtils.showToast(context, "请选择最适合你的3项");
                            return;
                        }

                        selectedIds.add(String.valueOf(skill.getSid()));
                        notifyDataSetChanged();
                    }

                }
            });
            holder.nameText.setText(skill.getName());
            // Both branches set the background and the text colour, so a recycled holder does not
            // keep a previous row's selected look.
            if (selectedIds.contains(String.valueOf(skill.getSid()))){
                holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_main_btn_color);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.main_btn_text_color));
            }else {
                holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_dddddd);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_99));
            }
        } catch (Exception e) {
        }


    }

}
