package com.zenroro.club.sv.msg.attachment;

import com.a.a.b_2;
import com.a.a.e_2;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.session.option.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Same keys and parsing as QuizQuestionMessage, but under type 5.
 */
public class QuizQuestionUpdateMessage extends BaseAttachment {

    private int questionId;
    private String question;
    private List<Option> answers;
    private String tips;

    public QuizQuestionUpdateMessage() {
        super(5);
    }

    @Override
    protected void parseParams(e_2 params) {
        // All reads share one try, so a failure stops the rest. answers is assigned before its
        // loop, so a bad element leaves a partial list and tips unread.
        try {
            questionId = params.f("question_id");
            question = params.j("question");
            b_2 answerArray = params.d("answers");
            // With no answers array, answers stays null. An empty array gives an empty list.
            if (answerArray != null) {
                answers = new ArrayList<>();
                for (int i = 0; i < answerArray.size(); i++) {
                    e_2 answer = (e_2) answerArray.get(i);
                    Option option = new Option();
                    option.setCode(answer.f("answer_id"));
                    option.setLabel(answer.j("content"));
                    answers.add(option);
                }
            }
            tips = params.j("tips");
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    protected e_2 buildParams() {
        e_2 params = new e_2();
        params.a("question_id", questionId);
        params.a("question", question);
        params.a("answers", answers);
        params.a("tips", tips);
        return params;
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
