/*
 * Adapts a list of question-and-answer pairs to rows, reusing a recycled row view when the list
 * passes one in. A null list shows as empty.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.shenyu.club.R;

import java.util.List;

/**
 * Rows of profile questions with the user's answer below each.
 */
public class AnswerListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ToUserRoomInfoResponse.Answer> answers;

    public AnswerListAdapter(Context context, List<ToUserRoomInfoResponse.Answer> answers) {
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not called for it.
        return answers == null ? 0 : answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. Both texts are set on every call, so reused
        // rows never keep old values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.answer_list_item, parent, false);
        }
        ToUserRoomInfoResponse.Answer answer = answers.get(position);
        ((TextView) convertView.findViewById(R.id.answer_item_query)).setText(answer.getQuery());
        ((TextView) convertView.findViewById(R.id.answer_item_answer)).setText(answer.getAnswer());
        return convertView;
    }
}
