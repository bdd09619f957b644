/*
 * A level tile that styles a GradientStrokeTextView from games_item_level by the status of a
 * LevelData and shows its level number.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.model.LevelData;
import com.qihoo360.widget.view.GradientStrokeTextView;

public class LevelItemView extends FrameLayout implements View.OnClickListener  {
    private LevelData levelData;
    private GradientStrokeTextView levelText;

    public LevelItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.games_item_level, this);
        levelText = findViewById(R.id.m1);
    }

    public boolean isLocked() {
        // A tile with no data yet counts as unlocked; only status -1 is locked.
        return levelData != null && levelData.status == -1;
    }

    public int getLevel() {
        // setData must have run first, because levelData starts out null.
        return levelData.level;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showShort(getContext(),"v==---");
    }

    /**
     * 设置关卡数据
     */
    public void setData(LevelData level) {
        // Status 1 picks the passed style, -1 the locked style, and any other value, such as 0,
        // the open style; level must not be null, since its status is read directly.
        levelData = level;
        if (level.status == 1) {
            levelText.setBackgroundResource(R.drawable.games_level_passed);
            levelText.setColor(0xff932010, 0xff932010, 0x00ffffff, 0x00ffffff);
        } else if (level.status == -1) {
            levelText.setBackgroundResource(R.drawable.games_level_locked);
            levelText.setColor(0x00000000, 0x00000000, 0x00ffffff, 0x00ffffff);
        } else {
            levelText.setBackgroundResource(R.drawable.games_level_open);
            levelText.setColor(0xffffffff, 0xffffffff, 0xff67ae9c, 0xff67ae9c);
        }
        // The number is set after styling, so a later setText replaces it and keeps the style.
        levelText.setText(String.valueOf(level.level));
    }

    public void setText(String text){
        levelText.setText(text);
    }
}
