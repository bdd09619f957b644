/*
 * A hint button that keeps the remaining hint count in preferences and shows either that count or
 * an empty-state view. The constructor inflates a layout chosen by login state, then loads the
 * stored count, which also registers the view as its own click handler. On each click it plays a
 * sound and reports a stat. With hints left, it asks the listener to show one, reports the use to
 * cloud config, and lowers and saves the count; with none left, it asks the listener to add hints.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syratia.StatsReporter;
import syratia.UserStatus;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示按钮，显示剩余的提示次数
 */
public class HintView extends RelativeLayout implements View.OnClickListener {

    private TextView hintCountView;
    private View emptyHintView;
    private int hintTimes;
    private HintClickListener hintListener;

    public HintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void refreshHintView() {
        // Zero and negative counts both show the empty-state view, and setTimes can store either.
        if (hintTimes <= 0) {
            emptyHintView.setVisibility(View.VISIBLE);
            hintCountView.setVisibility(View.GONE);
        } else {
            emptyHintView.setVisibility(View.GONE);
            hintCountView.setVisibility(View.VISIBLE);
            hintCountView.setText(String.valueOf(hintTimes));
        }
    }

    /**
     * Reports one hint use to the cloud config service when the router resolves it; if it returns
     * null, nothing is sent, though the local count still drops.
     */
    private void syncTipNum() {
        CloudConfigService service = (CloudConfigService) Router.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (null != service) {
            Map<String, Object> map = new HashMap<>();
            map.put("param_key", "tip_num");
            map.put("param_value", 1);
            map.put("game_type", 63);
            service.updateConfig(map);
        }
    }

    /**
     * 根据闯关分数更新提示的显示，分数达到750时显示G1，否则显示H1
     */
    public void updateByScore(int score) {
        ConstraintLayout normalLayout = findViewById(R.id.H1);
        GradientStrokeTextView lockLayout = findViewById(R.id.G1);
        // The threshold is inclusive: 750 shows G1 and 749 shows H1. Both ids are looked up on
        // each call, so they must exist in whichever layout initView inflated.
        if (score >= 750) {
            lockLayout.setVisibility(VISIBLE);
            normalLayout.setVisibility(GONE);
        } else {
            lockLayout.setVisibility(GONE);
            normalLayout.setVisibility(VISIBLE);
        }
    }

    public void loadHintTimes() {
        // Reading from preferences replaces the cached count with the stored one; 0 is used when
        // nothing has been stored yet.
        hintTimes = (int) PrefsUtil.get("s_p_k_hint_time", 0);
        setOnClickListener(this);
        refreshHintView();
    }

    public HintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        loadHintTimes();
    }

    public void initView() {
        View view;
        // Login state is read only once, here, so the inflated layout does not change if the user
        // logs in later.
        if (UserStatus.isLoggedIn()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.games_hint, this, true);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.games_hint_logged_out, this, true);
        }
        hintCountView = view.findViewById(R.id.I1);
        emptyHintView = view.findViewById(R.id.D1);
    }

    @Override
    public void onClick(View v) {
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (null != service) {
            service.playEffect(8, 0L);
        }
        // Example: with one hint left, a click calls showHint, stores 0 and shows the empty view;
        // the next click calls addHint and changes nothing stored.
        if (hintTimes <= 0) {
            if (null != hintListener) {
                //提示的监听
                hintListener.addHint();
            }
        } else {
            if (null != hintListener) {
                hintListener.showHint();
            }
            syncTipNum();
            hintTimes--;
            PrefsUtil.put("s_p_k_hint_time", hintTimes);
            refreshHintView();
        }
        StatsReporter.reportIdiomJielongType("click", "hint");
    }

    public void setHintClickListener(HintClickListener hintListener) {
        this.hintListener = hintListener;
    }

    public void setTimes(int times) {
        this.hintTimes = times;
        PrefsUtil.put("s_p_k_hint_time", hintTimes);
        refreshHintView();
    }

    public interface HintClickListener {
        void showHint();

        void addHint();
    }

}
