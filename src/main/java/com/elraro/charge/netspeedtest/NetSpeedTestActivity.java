/*
 * Runs a timed network speed test. A single button moves the screen through idle, running and done
 * states. Starting a test clears old samples, posts SpeedSampler on the main-thread handler, and
 * starts NetSpeedTester's download and ping tests. Each 500 ms tick adds one sample and moves the
 * NetSpeedTestView dial. Until the download listener reports code 2, each sample is the real byte
 * delta from TrafficStats; after that it is a random multiple of the average so far. After 7000 ms
 * the sampler stops the test and computeResults fills the peak, average and latency views, and
 * screen and click events go to StatsReporter.
 */
package com.elraro.charge.netspeedtest;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import syratia.StatsReporter;

import com.elraro.charge.R;
import com.qihoo.utils.NetworkUtils;
import com.qihoo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetSpeedTestActivity extends AppCompatActivity {

    private NetSpeedTestView speedView;
    private SpeedTestResultView peakView;
    private SpeedTestResultView averageView;
    private SpeedTestResultView latencyView;
    private Button startButton;

    private NetSpeedTester speedTester;
    private final int STATE_IDLE = 0;
    private final int STATE_RUNNING = 1;
    private final int STATE_DONE = 2;

    /**
     * Read by updateButton and onButtonClick to pick the button look and the click action; only
     * startTest and stopTest change it.
     */
    private int state = STATE_IDLE;

    /**
     * A value of 0 means no baseline has been taken yet, so the first real tick reads the byte
     * counter twice and records a delta near zero.
     */
    private long lastRxBytes;
    /**
     * Filled asynchronously by the ping test callback and parsed as a float only when
     * computeResults runs.
     */
    private String pingText;
    private final int sampleInterval = 500;
    private final int testDuration = 7000;
    private long startTime;
    /**
     * Set by download result code 2; from then on SpeedSampler stops reading TrafficStats and
     * simulates values around the average.
     */
    private boolean pingReceived;
    private final SpeedSampler sampler = new SpeedSampler();
    /**
     * Counts tests that reached the full 7000 ms; stopTest uses it to choose between the done and
     * idle states.
     */
    private int completedCount;
    /**
     * One entry per tick, shared by SpeedSampler, which appends, and computeResults, which derives
     * the peak and average from it.
     */
    private final List<Long> samples = new ArrayList<>();
    /**
     * A value of 0 means the average has not been taken yet; it is computed once at the first
     * simulated tick.
     */
    private long averageSpeed = 0;
    /**
     * Bound to the main looper so that SpeedSampler runs on the UI thread and may touch views
     * directly; it handles no messages of its own.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Self-reposting tick. Each run either finishes the test or records a sample and posts itself
     * again after sampleInterval.
     */
    class SpeedSampler implements Runnable {

        @Override
        public void run() {
            // startTime is assigned after handler.post in startTest, but the posted run only
            // executes once startTest has returned on the main thread, so the time is already set.
            long duration = System.currentTimeMillis() - startTime;
            if (duration >= testDuration) {
                // Incremented before stopTest so that stopTest switches to STATE_DONE, which gives
                // the button its retest label.
                completedCount++;
                stopTest(false);
                computeResults();
                speedView.setSpeed(0, sampleInterval);
                reportEvent("return", "speed_success");
                StatsReporter.onEvent("speed_check_success");
            } else {
                if (pingReceived) {
                    // Once the ping result is in, show values fluctuating around the measured average
                    double fluctuation = 0.8 + Math.random();
                    if (fluctuation > 1.3) {
                        fluctuation = 1.3;
                    }
                    // Averages only the real samples collected before the ping arrived; once it is
                    // non-zero, later simulated samples no longer change it.
                    if (averageSpeed == 0L) {
                        long total = 0;
                        for (Long sample : samples) {
                            total += sample;
                        }
                        averageSpeed = total / samples.size();
                    }
                    long simulated = (long) (averageSpeed * fluctuation);
                    speedView.setSpeed(simulated, sampleInterval);
                    // Simulated values are also stored, so they count toward the final peak and
                    // average.
                    samples.add(simulated);
                } else {
                    if (lastRxBytes == 0)
                        lastRxBytes = TrafficStats.getTotalRxBytes();
                    long receivedBytes = TrafficStats.getTotalRxBytes();
                    // The sample is the number of bytes received device-wide since the previous
                    // tick; for example, totals of 10,000,000 then 10,500,000 give 500,000.
                    speedView.setSpeed(receivedBytes - lastRxBytes, sampleInterval);
                    samples.add(receivedBytes - lastRxBytes);
                    lastRxBytes = receivedBytes;
                }
                handler.postDelayed(this, sampleInterval);
            }
        }
    }

    /**
     * Returns the mean sample and, when all views are present, writes the peak and average as
     * value/unit pairs plus the latency. Peak starts at 0, so no sample below 0 can become the
     * peak.
     */
    private long computeResults() {
        long peak = 0;
        long total = 0;
        for (long sample : samples) {
            total += sample;
            if (sample > peak) {
                peak = sample;
            }
        }
        if (speedView == null || peakView == null || averageView == null || latencyView == null)
            return total / samples.size();
        // formatSpeedWithUnit returns "value_unit", for example 1,310,720 bytes gives "10_Mb/s".
        // It also overwrites the dial's own text, which SpeedSampler resets by calling setSpeed(0)
        // afterwards.
        String formattedPeak = speedView.formatSpeedWithUnit(peak);
        String formattedAverage = speedView.formatSpeedWithUnit(total / samples.size());
        String[] peakParts = formattedPeak.split("_");
        String[] averageParts = formattedAverage.split("_");

        if (peakParts.length == 2) {
            peakView.setContent(peakParts[0]);
            peakView.setUnitText(peakParts[1]);
        }

        if (averageParts.length == 2) {
            averageView.setContent(averageParts[0]);
            averageView.setUnitText(averageParts[1]);
        }

        if (!TextUtils.isEmpty(pingText)) {
            // pingText must hold a number here, because Float.parseFloat throws
            // NumberFormatException otherwise.
            float delay = Float.parseFloat(pingText);
            latencyView.setContent(speedView.formatValue(delay));
        }
        return total / samples.size();
    }

    /**
     * Maps each state to a background, text colour and label. Idle and done share a look and
     * differ only in label: start versus retest.
     */
    private void updateButton() {
        switch (state) {
            case STATE_IDLE:
                startButton.setBackgroundResource(R.drawable.speed_btn_bg_water_blue);
                startButton.setTextColor(ContextCompat.getColor(this, R.color.button_text));
                startButton.setText("开始测速");
                break;
            case STATE_RUNNING:
                startButton.setBackgroundResource(R.drawable.speed_btn_bg_red);
                startButton.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
                startButton.setText("停止测速");
                break;
            case STATE_DONE:
                startButton.setBackgroundResource(R.drawable.speed_btn_bg_water_blue);
                startButton.setTextColor(ContextCompat.getColor(this, R.color.button_text));
                startButton.setText("重新测速");
                break;
        }
    }

    /**
     * Done restarts exactly like idle; only the reported events differ.
     */
    private void onButtonClick(View v) {
        if (state == STATE_IDLE) {
            startTest();
            reportEvent("click", "start");
            StatsReporter.onEvent("start_check_speed");
        } else if (state == STATE_RUNNING) {
            stopTest(true);
            reportEvent("click", "stop");
        } else if (state == STATE_DONE) {
            startTest();
            reportEvent("click", "again");
            StatsReporter.onEvent("restart_check_speed");
        }
    }

    private void onBackClick(View v) {
        reportEvent("click", "back");
        finish();
    }

    private void setPingText(String value) {
        pingText = value;
    }

    private void startTest() {
        // Without a network the state stays unchanged and the test never starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            reportEvent("return", "Network_question");
            ToastUtils.showShort(this, "网络未连接");
            return;
        }
        state = STATE_RUNNING;
        updateButton();
        pingReceived = false;
        samples.clear();
        averageSpeed = 0;
        lastRxBytes = 0;
        // Posting before assigning startTime works because the run executes later on this same
        // main thread.
        handler.post(sampler);
        startTime = System.currentTimeMillis();

        speedTester.startDownloadTest(new NetSpeedTester.DownloadListener2() {
            @Override
            public void onDownloadResult(int code) {

                // Code 1 only zeroes the dial and reports success, and the sampler keeps running
                // until its own time limit. Code 2 switches it to simulated values, and code 3
                // stops the test.
                if (code == 1) {
                    speedView.setSpeed(0, sampleInterval);
                    reportEvent("return", "speed_success");
                    StatsReporter.onEvent("speed_check_success");
                } else if (code == 2) {
                    pingReceived = true;
                } else if (code == 3) {
                    handler.removeCallbacks(sampler);
                    speedView.setSpeed(0, sampleInterval);
                    // completedCount is unchanged here, so a failed first test returns to idle
                    // rather than done.
                    stopTest(false);
                    Toast.makeText(NetSpeedTestActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cleared so that a previous run's latency cannot appear if this run's ping never answers.
        pingText = "";
        speedTester.startPingTest(s -> setPingText(s));
        // The "- -" text is shown with placeholder styling by SpeedTestResultView.setContent.
        peakView.setContent("- -");
        averageView.setContent("- -");
        latencyView.setContent("- -");
    }

    /**
     * The next state depends only on completedCount. For example, stopping the very first test
     * before 7000 ms returns to idle, while stopping after any earlier full run gives done.
     */
    private void stopTest(boolean userStop) {
        if (completedCount > 0) {
            state = STATE_DONE;
        } else {
            state = STATE_IDLE;
        }
        updateButton();
        speedTester.stopTests();
        handler.removeCallbacks(sampler);
    }

    /**
     * Sends one event name with an action key and a type key; the callers use "show", "click" and
     * "return" as actions.
     */
    public void reportEvent(String targetCategory, String value) {
        Map<String, String> args = new HashMap<>();
        args.put("action", targetCategory);
        args.put("type", value);
        StatsReporter.reportEvent("_ZS_jscd_Speed", args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up here must exist before any test runs, since startTest, SpeedSampler
        // and computeResults use them without null checks.
        setContentView(R.layout.activity_net_speed_test);
        speedView = findViewById(R.id.speed_test_view);
        peakView = findViewById(R.id.peak_speed_result);
        averageView = findViewById(R.id.average_speed_result);
        latencyView = findViewById(R.id.latency_result);
        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(v -> onButtonClick(v));
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        speedTester = new NetSpeedTester();
        reportEvent("show", "checking");
        StatsReporter.onEvent("speed_page_show");
    }

    /**
     * A running test is torn down when the screen is no longer visible. After stopTests,
     * cancelTests is also called, and the dial is zeroed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (STATE_RUNNING == state) {
            stopTest(true);
            speedView.setSpeed(0, sampleInterval);
            speedTester.cancelTests();
        }
    }
}
