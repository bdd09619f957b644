/*
 * Shows apps passed in by the caller, all preselected, and lets the user toggle each one or all of
 * them before confirming a power-saving action. onCreate must build the views and the adapter
 * before loadApps, which turns the incoming ScanAppInfo list into SelectAppInfo rows and fills the
 * header texts. selectAppInfos holds each row's select flag and selectedCount mirrors how many are
 * set. Each click handler updates both, then the count label, the bottom button's look and the
 * select-all label. Confirming turns the count into an estimated time string, opens the result
 * page, stores the time of this run and closes the screen.
 */
package com.elraro.charge.power_saving_optimization;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.StatsReporter;
import syratia.HighPowerAppAdapter;
import syratia.PowerSaveManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.R;
import com.elraro.charge.result.ResultNavigator;
import com.elraro.charge.result.data.ResultData;
import com.belrinex.plugin.weather.utils.PrefsUtils;
import com.belrinex.plugin.weather.utils.ScanAppInfo;
import com.belrinex.plugin.weather.utils.SelectAppInfo;
import com.qihoo.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc 省电优化页面
 */
@Route(path = "/charge/PowerSavingOptimizationActivity")
public class PowerSavingOptimizationActivity extends AppCompatActivity implements
        View.OnClickListener, HighPowerAppAdapter.OnItemClickListener {

    private String TAG = PowerSavingOptimizationActivity.class.getSimpleName();
    //返回按钮
    private ImageView mIvBack;
    //扫描应用数量
    private TextView mTvAppCount;
    //已选应用数量
    private TextView mTvAppIsSelectCount;
    // 底部按钮
    private TextView mTvBottomBtn;
    //顶部提示Text
    private TextView mTvSaveTime;
    //全选按钮
    private TextView mTvAppAll;
    //展示app和耗时的列表
    private RecyclerView mRvAppTime;

    /**
     * Created in initViews; loadApps calls update on it, so it must exist before loadApps runs.
     */
    private HighPowerAppAdapter mHighPowerAppAdapter;
    /**
     * Kept equal to the number of rows whose selectStatus is true; onItemClick adjusts it by one,
     * and the select-all branches set it to 0 or to the list size instead of recounting.
     */
    private int selectedCount;
    private List<ScanAppInfo> scanAppInfos = new ArrayList<>();
    private List<SelectAppInfo> selectAppInfos = new ArrayList<>();


    private void loadApps(){
        // 接收传入的扫描结果
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        boolean result = intent.hasExtra("scan_apps");
        if (result) {
            // Without the extra, scanAppInfos keeps its empty initial list; a null from the bundle
            // is also caught by the check below.
            scanAppInfos = extras.getParcelableArrayList("scan_apps");
        }
        // With nothing to show, the method returns before the tip, the counts and the adapter are
        // set, which leaves selectedCount at 0 so the bottom button does nothing.
        if (scanAppInfos == null || scanAppInfos.size() == 0) {
            return;
        }

        // 默认全部选中
        for (ScanAppInfo scan :scanAppInfos ){
            SelectAppInfo selectApp = new SelectAppInfo();
            selectApp.appName = scan.appName;
            selectApp.pkgName = scan.pkgName;
            if (TextUtils.isEmpty(scan.appSize)){
                // A missing size gets a random figure: 80 + Math.random() * 71 lies in [80, 151),
                // so the cast gives a whole number from 80 to 150.
                selectApp.appSize = getResources().getString(R.string.charge_power_app_size, (int) (80 + Math.random() * 71));
            }else {
                selectApp.appSize = scan.appSize;
            }

            selectApp.powerSaveTime = 3 + RandomUtils.nextInt(10);
            selectApp.selectStatus = true;
            selectAppInfos.add(selectApp);
        }

        String text = getResources().getString(R.string.charge_power_save_tip);
        SpannableString saveBattery = new SpannableString(text);
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(Color.parseColor("#fff300"));
        //高亮提示文字
        saveBattery.setSpan(styleSpan, 9, text.length() - 4,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvSaveTime.setText(saveBattery);
        //加载完后更新选中数量
        selectedCount = selectAppInfos.size();

        mTvAppCount.setText(getResources().getString(R.string.charge_power_app_count, scanAppInfos.size()));
        mTvAppIsSelectCount.setText(getResources().getString(R.string.charge_power_selected_count, selectedCount));
        if (selectedCount == 0) {
            mTvBottomBtn.setBackgroundResource(R.drawable.charge_power_btn_disabled);
            mTvBottomBtn.setTextColor(getResources().getColor(R.color.charge_power_btn_text_disabled));
        }
        mHighPowerAppAdapter.update(selectAppInfos);
    }

    /*
         * 初始化页面控件
         */
    private void initViews() {

        mIvBack = findViewById(R.id.W);
        mTvAppCount = findViewById(R.id.S0);
        mTvAppIsSelectCount = findViewById(R.id.O0);
        mTvBottomBtn = findViewById(R.id.M0);
        mRvAppTime = findViewById(R.id.q0);
        mTvSaveTime = findViewById(R.id.H0);
        mTvAppAll = findViewById(R.id.P0);

        mIvBack.setOnClickListener(this);
        mTvBottomBtn.setOnClickListener(this);
        mTvAppAll.setOnClickListener(this);

        ((SimpleItemAnimator) mRvAppTime.getItemAnimator())
                .setSupportsChangeAnimations(false);

        // 添加垂直布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        mRvAppTime.setLayoutManager(layoutManager);
        // 设置Adapter
        mHighPowerAppAdapter = new HighPowerAppAdapter(this);
        mRvAppTime.setAdapter(mHighPowerAppAdapter);

        mHighPowerAppAdapter.setOnItemClickListener(this);

        // Reports the page view once the views are set up, under the fixed event name that
        // trackEvent uses.
        trackEvent("result", "show");
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes selectAppInfos directly, so the adapter's positions must follow that list's
        // order.
        boolean selectStatus = !selectAppInfos.get(pos).selectStatus;
        // 设置用户选中
        selectAppInfos.get(pos).selectStatus = selectStatus;
        // Only the tapped row is rebound; because change animations are turned off in initViews,
        // it redraws without a crossfade.
        mHighPowerAppAdapter.notifyItemChanged(pos);

        // 用户选中的事件
        if (selectStatus) {
            selectedCount++;
        }else{
            selectedCount--;
        }
        // 修改 选中信息
        mTvAppIsSelectCount.setText(getResources().getString(R.string.charge_power_selected_count,selectedCount));
        if (selectedCount == 0) {
            mTvBottomBtn.setBackgroundResource(R.drawable.charge_power_btn_disabled);
            mTvBottomBtn.setTextColor(getResources().getColor(R.color.charge_power_btn_text_disabled));
        } else {
            mTvBottomBtn.setBackgroundResource(R.drawable.charge_power_btn_enabled);
            mTvBottomBtn.setTextColor(getResources().getColor(R.color.charge_power_btn_text_enabled));
        }

        // The label switches to its unselect form only when every row is selected; with 5 rows,
        // selecting the last unselected one brings the count to 5 and shows the unselect label.
        if (selectedCount != selectAppInfos.size()) {
            mTvAppAll.setText(getResources().getString(R.string.charge_power_select_all));
        } else {
            mTvAppAll.setText(getResources().getString(R.string.charge_power_unselect_all));
        }
    }

    public void trackEvent(String type, String action) {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", type);
        map.put("action", action);
        // Both keys go into one map reported under a single fixed event name, so events are told
        // apart only by type and action.
        StatsReporter.reportEvent("_ZS_sxcd_battery", map);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.W) {// 返回按钮
            trackEvent("result_back", "click");
            finish();
        } else if (id == R.id.M0) {// 底部按钮
            // The disabled look set elsewhere does not block clicks, so this check is what
            // prevents a confirm with nothing selected.
            if (selectedCount == 0) {
                return;
            }
            trackEvent("save_battery", "click");
            // Total minutes is the selected count times the per-app figure from PowerSaveManager,
            // truncated to an int. If that figure were 15, 7 apps would give 105 minutes and the
            // text "1小时45分钟", while 4 apps would give 60 and just "1小时", because a zero minute
            // part is dropped.
            int dischargeTimeTotal = (int) (selectedCount * PowerSaveManager.getInstance().getMinutesPerApp());
            String time = "";
            if (dischargeTimeTotal < 60) {
                time += dischargeTimeTotal + "分钟";
            } else {
                int hour = dischargeTimeTotal / 60;
                int minute = dischargeTimeTotal % 60;
                time += hour + "小时";
                if (minute != 0) {
                    time += minute + "分钟";
                }
            }
            // 跳转结果页
            ResultNavigator.Companion.open(new ResultData(1, 0, "", time));
            // Stored as epoch milliseconds under this key, after the result page is opened and
            // before the screen closes.
            PrefsUtils.putPref("last_power_saving_time",System.currentTimeMillis());
            finish();
        } else if (id == R.id.P0) {// 全选按钮
            // The branch is chosen by comparing the shown label with the literal "全选", so
            // R.string.charge_power_select_all must read exactly that for select-all to work.
            if (TextUtils.equals(mTvAppAll.getText().toString(), "全选")) {
                mTvAppAll.setText(getResources().getString(R.string.charge_power_unselect_all));
                selectedCount = selectAppInfos.size();
                mTvAppIsSelectCount.setText(getResources().getString(R.string.charge_power_selected_count, selectedCount));
                mTvBottomBtn.setBackgroundResource(R.drawable.charge_power_btn_enabled);
                mTvBottomBtn.setTextColor(getResources().getColor(R.color.charge_power_btn_text_enabled));
                // 全部标记为选中
                for (int i = 0; i < selectAppInfos.size(); i++) {
                    selectAppInfos.get(i).selectStatus = true;
                }
                // Every row's flag changed, so the whole list is rebound rather than single items.
                mHighPowerAppAdapter.notifyDataSetChanged();
            } else {
                mTvAppAll.setText(getResources().getString(R.string.charge_power_select_all));
                // Setting the count directly holds only because the loop below clears every flag,
                // which keeps selectedCount and the rows in step.
                selectedCount = 0;
                mTvAppIsSelectCount.setText(getResources().getString(R.string.charge_power_selected_count, selectedCount));
                mTvBottomBtn.setBackgroundResource(R.drawable.charge_power_btn_disabled);
                mTvBottomBtn.setTextColor(getResources().getColor(R.color.charge_power_btn_text_disabled));
                for (int i = 0; i < selectAppInfos.size(); i++) {
                    selectAppInfos.get(i).selectStatus = false;
                }
                mHighPowerAppAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadApps, which writes into the views and into the adapter
        // that initViews creates.
        setContentView(R.layout.charge_activity_power_saving);
        initViews();
        loadApps();
    }
}
