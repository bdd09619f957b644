/*
 * Shows a picture riddle's first answer together with its image, which Glide loads into the
 * ImageView; the view has only a code constructor and is filled through bindData.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;

/**
 * 图片猜谜
 */
public class PicAnswerView extends LinearLayout {
    private TextView answerTextView;
    private ImageView picView;

    public PicAnswerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.games_result_picture, this);
        answerTextView = view.findViewById(R.id.l1);
        picView = view.findViewById(R.id.k1);
    }

    /**
     * 赋值，前20题使用assets中的图片
     */
    public void bindData(GameAnswerData data, int index) {
        if (data != null) {
            // Only the first answer is shown; a missing or empty list keeps the earlier text.
            if (data.getAnswerList() != null && data.getAnswerList().size() > 0) {
                answerTextView.setText(data.getAnswerList().get(0));
            }
            String imgUrl;
            if (index <= 20) {
                imgUrl = "file:///android_asset/guess_pic/" + "question" + index + ".png";
            } else {
                imgUrl = data.getSingleAnswerUrl();
            }
            // An empty URL skips loading and leaves whatever image was there.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(getContext()).asBitmap().load(imgUrl)
                        .apply(new RequestOptions()
                        ).into(picView);
            }
        }
    }
}
