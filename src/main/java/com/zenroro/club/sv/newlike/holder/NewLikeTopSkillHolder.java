/*
 * Shows a titled four-column grid of skills. The constructor sets the title text, the grid layout
 * and a single NewLikeSkillAdapter created with a null second argument. bindItem only replaces the
 * adapter's skills and refreshes the whole grid.
 */
package com.zenroro.club.sv.newlike.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendSkill;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.newlike.adapter.NewLikeSkillAdapter;
import com.shenyu.club.R;

public class NewLikeTopSkillHolder extends BetterViewHolder {

    private TextView title;

    private RecyclerView skillList;
    private NewLikeSkillAdapter skillAdapter;

    public NewLikeTopSkillHolder(View itemView, ListTypeFactory factory) {
        super(itemView, factory);

        title = itemView.findViewById(R.id.new_like_top_skill_title);
        // The title is set to text26 whatever value sex has.
        String str = itemView.getContext().getResources().getString(R.string.text26);
        if (UserSession.getInstance().getSex() == 1) {
            title.setText(str);

        } else {
            title.setText(str);
        }


        skillList = itemView.findViewById(R.id.new_like_top_skill_list);
        // Skills fill rows of four; for example, six skills take two rows, with two in the second.
        skillList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        skillList.setHasFixedSize(true);

        skillAdapter = new NewLikeSkillAdapter(itemView.getContext(), null);
        skillList.setAdapter(skillAdapter);
    }

    @Override
    public void bindItem(Visitable visitData, int position) {
        RecommendSkill skillData = (RecommendSkill) visitData;
        // The grid and adapter are created once per holder, so rebinding to another row swaps the
        // list instead of building a new adapter.
        skillAdapter.setSkills(skillData.getList());
        skillAdapter.notifyDataSetChanged();
    }
}
