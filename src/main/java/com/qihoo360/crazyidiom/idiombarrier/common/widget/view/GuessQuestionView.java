/*
 * Shows a riddle's question and its single answer in two text views inflated from
 * games_result_question; the caller creates the view and then passes a GameAnswerData to bindData.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;

/**
 * 猜谜
 */
public class GuessQuestionView extends LinearLayout {
    private TextView answerText;
    private TextView questionText;

    public GuessQuestionView(Context context) {
        this(context, null);
    }

    public GuessQuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuessQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The layout is attached to this view, so the returned view is this one and both lookups
     * search its inflated children.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.games_result_question, this);
        answerText = view.findViewById(R.id.Z4);
        questionText = view.findViewById(R.id.L5);
    }

    /**
     * 给文字题目赋值
     */
    public void bindData(GameAnswerData data) {
        // A null data or an empty field keeps the earlier text instead of clearing it.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getQuestion())) {
                questionText.setText(data.getQuestion());
            }
            if (!TextUtils.isEmpty(data.getSingleAnswer())) {
                answerText.setText(data.getSingleAnswer());
            }

        }
    }
}
