/*
 * Carries a quiz question as attachment type 4. parseParams fills the question id, text, answer
 * options and tips from a JSON object, and buildParams writes them back under the same keys.
 * packAnswers turns each Option into an answer_id/content pair and is also used by the update
 * message. A failure partway through parsing is logged, and the fields after it are left unset.
 */
package com.zenroro.club.sv.msg.attachment;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.session.option.Option;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class QuizQuestionMessage extends BaseAttachment {

    private int questionId;
    private String question;
    private List<Option> answers;
    private String tips;

    public QuizQuestionMessage() {
        super(4);
    }

    /**
     * getInteger gives null for a missing question_id, and unboxing that into the int throws, so
     * the catch logs it and nothing after it is read. answers stays null when the array is absent.
     * An element that is not a JSON object ends the loop with a ClassCastException, keeping the
     * options read before it.
     */
    @Override
    protected void parseParams(JSONObject params) {
        try {
            questionId = params.getInteger("question_id");
            question = params.getString("question");
            JSONArray answerArray = params.getJSONArray("answers");
            if (answerArray != null) {
                answers = new ArrayList<>();
                for (int i = 0; i < answerArray.size(); i++) {
                    JSONObject answer = (JSONObject) answerArray.get(i);
                    Option option = new Option();
                    option.setCode(answer.getInteger("answer_id"));
                    option.setLabel(answer.getString("content"));
                    answers.add(option);
                }
            }
            tips = params.getString("tips");
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    protected JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("question_id", questionId);
        params.put("question", question);
        params.put("answers", packAnswers(answers));
        params.put("tips", tips);
        return params;
    }

    /** The options under the keys that parseParams reads back. */
    static JSONArray packAnswers(List<Option> answers) {
        // A null list gives a null array, so an absent answer list is written as null rather than
        // as an empty array.
        if (answers == null) return null;
        JSONArray array = new JSONArray();
        for (Option option : answers) {
            JSONObject answer = new JSONObject();
            answer.put("answer_id", option.getCode());
            answer.put("content", option.getLabel());
            array.add(answer);
        }
        return array;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public List<Option> getAnswers() {
        return answers;
    }

    public String getTips() {
        return tips;
    }

}
