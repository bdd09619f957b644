/*
 * Builds its one TextView in code and fills it once in onCreate, with one line per game. The
 * counts shown are those at the moment the page opens.
 */
package com.elvotro.crazyidiom.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import syratia.LevelProgress;

/**
 * The level data debug page (/debug/LevelDataDebugActivity), opened by the debug float ball: shows
 * each game's passed and total levels.
 */
public class LevelDataDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("关卡数据\n"
                + line("成语接龙", 1) + line("看图猜成语", 2) + line("成语答题", 4));
        setContentView(text);
    }

    private static String line(String game, int type) {
        // Each line reads "name: passed / max", taken from LevelProgress for the type number given
        // next to the name.
        return game + ": " + LevelProgress.getPassedLevel(type) + " / " + LevelProgress.getMaxLevel(type) + "\n";
    }
}
