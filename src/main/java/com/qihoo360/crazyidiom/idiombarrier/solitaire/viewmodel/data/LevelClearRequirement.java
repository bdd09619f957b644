/*
 * Holds a level's star rules and scores a finished run against them. init picks time limits and a
 * combo target from the level number and grid size, and setMaxCombo records the best combo. payOff
 * then stores the finish time, counts stars over three slots and marks the level passed when the
 * stars reach starLimit. getLimitString and isLimitFinish share one slot mapping, and the whole
 * state round-trips through Parcel.
 */
package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.ContextUtils;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LevelClearRequirement implements Parcelable {
    private int level;
    private int comboRequirements;
    /**
     * When true, slot 0 is plain completion. When false, every slot index is shifted up by one, so
     * completion is skipped and the combo target becomes the third slot.
     */
    private boolean justFinish;
    private List<String> idiomList;
    private int timeLimitSec1;
    private int timeLimitSec2;
    private long finishTimeSec;
    private boolean isFinished = false;
    private boolean mPassed = false;
    private int maxComboCount;
    private int starLimit;
    private int starCount = 0;

    public LevelClearRequirement() {

    }

    /**
     * Clears only the run results. The limits and the idiom list stay until init sets them again.
     */
    private void reset() {
        isFinished = false;
        finishTimeSec = 0;
        mPassed = false;
        starCount = 0;
        maxComboCount = 0;
    }

    public long getFinishTimeSec() {
        return finishTimeSec;
    }

    public List<String> getIdiomList() {
        return idiomList;
    }

    public int getLevel() {
        return level;
    }

    public String getLimitString(int index) {
        String text1;
        // Shifts the caller's 0 to 2 onto internal cases 1 to 3 when completion is not a separate
        // goal.
        if (!justFinish) {
            index++;
        }

        switch (index) {
            // Indices outside the mapped cases yield an empty string.
            default: {
                return "";
            }
            case 0: {
                return ContextUtils.getString(R.string.U);
            }
            case 1: {
                // Example: gridSize 4 on level 5 gives a 60 second limit, which is formatted and
                // then inserted with resource V.
                text1 = DateUtils2.formatDuration(timeLimitSec1, TimeUnit.SECONDS);
                return String.format(ContextUtils.getString(R.string.V), text1 );
            }
            case 2: {
                text1 = DateUtils2.formatDuration(timeLimitSec2, TimeUnit.SECONDS);
                return String.format(ContextUtils.getString(R.string.V), text1 );
            }
            case 3: {
                return String.format(ContextUtils.getString(R.string.S), comboRequirements);
            }
        }
    }

    public int getStarCount() {
        return starCount;
    }

    public int getStarLimit() {
        return starLimit;
    }

    public void init(int level, int gridSize, List<String> words) {
        reset();
        this.level = level;

        idiomList = words;
        // Levels 1 to 10 make plain completion the first star, and later tiers use the combo
        // target instead. The per-cell seconds shrink from 15 and 10 down to 11 and 7. Levels
        // below 1 match no branch and keep the previous limits.
        if (level >= 1 && level <= 10) {
            justFinish = true;
            timeLimitSec1 = gridSize * 15;
            timeLimitSec2 = gridSize * 10;
            comboRequirements = 0;
            starLimit = 1;
        } else if (level > 10 && level <= 20) {
            justFinish = false;
            timeLimitSec1 = gridSize * 15;
            timeLimitSec2 = gridSize * 10;
            comboRequirements = 2;
            starLimit = 1;
        } else if (level > 20 && level <= 50) {
            justFinish = false;
            timeLimitSec1 = gridSize * 13;
            timeLimitSec2 = gridSize * 9;
            // Example: gridSize 7 gives ceil(2.1) = 3 combos.
            comboRequirements = (int) Math.ceil(gridSize * 0.3);
            starLimit = 1;
        } else if (level > 50 && level <= 100) {
            justFinish = false;
            timeLimitSec1 = gridSize * 13;
            timeLimitSec2 = gridSize * 8;
            comboRequirements = (int) Math.ceil(gridSize * 0.3);
            starLimit = 1;
        } else if (level > 100 && level <= 300) {
            justFinish = false;
            timeLimitSec1 = gridSize * 11;
            timeLimitSec2 = gridSize * 8;
            comboRequirements = (int) Math.ceil(gridSize * 0.4);
            starLimit = 1;
        } else if (level > 300) {
            justFinish = false;
            timeLimitSec1 = gridSize * 11;
            timeLimitSec2 = gridSize * 7;
            // Example: gridSize 7 gives ceil(3.5) - 1 = 3 combos.
            comboRequirements = (int) Math.ceil(gridSize * 0.5) - 1;
            starLimit = 1;
        }
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean isLimitFinish(int index) {
        if (!justFinish) {
            index++;
        }

        switch (index) {
            default: {
                // Any slot without a rule counts as met.
                return true;
            }

            case 0: {
                return isFinished;
            }

            case 1: {
                // Finishing exactly on the limit still counts.
                return finishTimeSec <= timeLimitSec1;
            }

            case 2: {
                return finishTimeSec <= timeLimitSec2;
            }

            case 3: {
                return maxComboCount >= comboRequirements;
            }
        }
    }

    public boolean isPassed() {
        return mPassed;
    }

    /**
     * Worked example for level 5 with gridSize 4, which sets limits of 60 and 40. Finishing in 50
     * seconds meets completion and the 60 second limit but not the 40 second one. That gives 2
     * stars, which reaches starLimit 1, so the level passes.
     */
    public boolean payOff(int finishSec) {
        boolean result = true;
        isFinished = true;
        finishTimeSec = finishSec;
        starCount = 0;

        // Only slots 0 to 2 are scored. With justFinish false these are the two time limits and
        // the combo target, so setMaxCombo has to be called before this for the combo star to
        // count.
        for (int i = 0; i < 3; i++) {
            if (isLimitFinish(i)) {
                starCount++;
            }
        }
        if (starCount < starLimit) {
            result = false;
        }

        mPassed = result;
        return result;
    }

    public void setMaxCombo(int combo) {
        maxComboCount = combo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order. Changing one side without the other corrupts every later field.
        dest.writeInt(level);
        dest.writeInt(comboRequirements);
        dest.writeByte(justFinish ? (byte) 1 : (byte) 0);
        dest.writeInt(timeLimitSec1);
        dest.writeInt(timeLimitSec2);
        dest.writeLong(finishTimeSec);
        dest.writeByte(isFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(mPassed ? (byte) 1 : (byte) 0);
        dest.writeInt(maxComboCount);
        dest.writeInt(starCount);
        dest.writeInt(starLimit);
        dest.writeStringList(idiomList);
    }

    protected LevelClearRequirement(Parcel in) {
        this.level = in.readInt();
        this.comboRequirements = in.readInt();
        this.justFinish = in.readByte() != 0;
        this.timeLimitSec1 = in.readInt();
        this.timeLimitSec2 = in.readInt();
        this.finishTimeSec = in.readLong();
        this.isFinished = in.readByte() != 0;
        this.mPassed = in.readByte() != 0;
        this.maxComboCount = in.readInt();
        this.starCount = in.readInt();
        this.starLimit = in.readInt();
        this.idiomList = in.createStringArrayList();
    }

    public static final Creator<LevelClearRequirement> CREATOR = new Creator<LevelClearRequirement>() {
        @Override
        public LevelClearRequirement createFromParcel(Parcel source) {
            return new LevelClearRequirement(source);
        }

        @Override
        public LevelClearRequirement[] newArray(int size) {
            return new LevelClearRequirement[size];
        }
    };
}
