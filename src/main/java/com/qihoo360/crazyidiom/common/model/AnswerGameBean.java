/*
 * Holds one level's question and its options, marks which options the player selected or revealed,
 * judges the selection, and keeps a combo streak. doSelect and doAnswer find the option whose
 * content equals the one passed in; with single choice (type 0) they also clear every other
 * option, and in other modes they only add marks. getSelectedCount, getSelectedResult and
 * isChooseCorrect read the isSelected flags that doSelect sets, and resetChoose clears them. The
 * combo counters live in preferences rather than in the object, so every instance reads and writes
 * the same values, and parcelling never carries them.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关卡答题（答案）
 */
public class AnswerGameBean implements Parcelable {

    /**
     * Put between the texts of several selected options in getSelectedResult.
     */
    public static final String SPLIT = ",";
    /**
     * Threshold used by getComboMax when no value is stored under its preference key.
     */
    protected static final int COMBO_MAX = 20;

    public int level;

    public String question;

    public List<OptionBean> optionList = new ArrayList<>();

    public int type = 0;    // 题目类型，默认0，单选=0

    public static final Creator<AnswerGameBean> CREATOR = new Creator<AnswerGameBean>() {
        @Override
        public AnswerGameBean createFromParcel(Parcel in) {
            return new AnswerGameBean(in);
        }

        @Override
        public AnswerGameBean[] newArray(int size) {
            return new AnswerGameBean[size];
        }
    };

    /**
     * Reads the streak threshold from preferences and falls back to COMBO_MAX (20) when nothing is
     * stored.
     */
    public static int getComboMax() {
        return (int) PrefsUtil.get("SP_KEY_IDIOM_ANSWER_COMBO_MAX", COMBO_MAX);
    }

    /**
     * 增加连击次数
     */
    public void addCombo() {
        // Adds one to the streak and rolls it over at the threshold. Example with max 20: a stored
        // 19 becomes 20, which is >= 20, so the streak is reset to 0 and the completed count goes
        // up by 1; a stored 5 just becomes 6.
        int currentCombo = getComboCurrent();
        currentCombo += 1;
        if (currentCombo >= getComboMax()) {
            setComboCurrent(0);
            addComboOK(1);
        } else {
            setComboCurrent(currentCombo);
        }
    }

    /**
     * Reads the stored total of completed combos and writes back that total plus count.
     */
    public void addComboOK(int count) {
        int currentCombo = getComboOkCount();
        PrefsUtil.put("SP_KEY_IDIOM_ANSWER_COMBO_OK_COUNT", currentCombo + count);
    }

    /**
     * Does the addCombo rollover without adding to the streak, so a stored streak already at or
     * above the current threshold becomes one completed combo and is reset to 0.
     */
    public void checkCombo() {
        int currentCombo = getComboCurrent();
        if (currentCombo >= getComboMax()) {
            setComboCurrent(0);
            addComboOK(1);
        }
    }

    /**
     * Marks the matching option as revealed. With type 0, every other option is unmarked; with any
     * other type, earlier marks stay. A null argument matches nothing, so with type 0 it clears
     * all flags.
     */
    public void doAnswer(OptionBean optionBean) {
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (bean.equals(optionBean)) {
                    bean.isLookAnswer = true;
                } else {
                    if (type == 0) {  // 只在单选时才使用
                        bean.isLookAnswer = false;
                    }
                }
            }
        }
    }

    /**
     * Marks the matching option as selected under the same single-choice rule as doAnswer. For
     * example, with type 0, selecting A and then C leaves only C selected.
     */
    public void doSelect(OptionBean optionBean) {
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (bean.equals(optionBean)) {
                    bean.isSelected = true;
                } else {
                    if (type == 0) {  // 只在单选时才使用
                        bean.isSelected = false;
                    }
                }
            }
        }
    }

    /**
     * Current streak from preferences, or 0 if none is stored.
     */
    public int getComboCurrent() {
        int currentCombo = (int) PrefsUtil.get("SP_KEY_IDIOM_ANSWER_COMBO_CURRENT", 0);
        return currentCombo;
    }

    /**
     * Completed combo total from preferences, or 0 if none is stored.
     */
    public int getComboOkCount() {
        int currentCombo = (int) PrefsUtil.get("SP_KEY_IDIOM_ANSWER_COMBO_OK_COUNT", 0);
        return currentCombo;
    }

    public OptionBean getRightOptionBean() {
        // Returns the first option with isCorrect == 1 in list order, or null when the list is
        // null, empty or has no correct option.
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (isCorrect(bean)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 选择选项数量
     */
    public int getSelectedCount() {
        // Counts options whose isSelected is true; the result is 0 for a null or empty list.
        int count = 0;
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (bean.isSelected) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 返回选中结果，多个结果以逗号相连
     */
    public String getSelectedResult() {
        // Texts are joined in list order, and the separator goes before every item except the
        // first. For example, selected "A" and "C" give "A,C", and no selection gives "".
        // getResult returns the text here because only selected options reach it.
        StringBuilder result = new StringBuilder();
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (bean.isSelected) {
                    if (result.length() != 0) {
                        result.append(SPLIT);
                    }
                    result.append(bean.getResult());
                }
            }
        }
        return result.toString();
    }

    public boolean isChooseCorrect() {
        // Returns false as soon as any selected option is wrong. If none is wrong, the final count
        // check makes an empty selection false. So the result is true only when at least one
        // option is selected and all selected options are correct.
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (bean.isSelected) {
                    if (!isCorrect(bean)) {
                        return false;
                    }
                }
            }
        }
        return getSelectedCount() > 0;
    }

    /**
     * Only isCorrect == 1 counts as correct; a null option counts as wrong.
     */
    public boolean isCorrect(OptionBean optionBean) {
        return optionBean != null && optionBean.isCorrect == 1;
    }

    /**
     * Clears only the selection flags; the revealed flags set by doAnswer stay.
     */
    public void resetChoose() {
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                bean.isSelected = false;
            }
        }
    }


    /**
     * Stores the given value as the current streak.
     */
    public void setComboCurrent(int level) {
        PrefsUtil.put("SP_KEY_IDIOM_ANSWER_COMBO_CURRENT", level);
    }

    @Override
    public String toString() {
        // The value labelled comboCurrent comes from getComboOkCount.
        return "AnswerGameBean{" +
                "level=" + level +
                ", question='" + question + '\'' +
                ", comboCurrent=" + getComboOkCount() +
                ", comboMax=" + getComboMax() +
                ", optionList=" + optionList +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes level, question, type and then the options, which carry their own flags. The
        // Parcel constructor must read in this same order.
        dest.writeInt(this.level);
        dest.writeString(this.question);
        dest.writeInt(this.type);
        dest.writeTypedList(this.optionList);
    }

    public AnswerGameBean() {
    }

    /**
     * Reads in writeToParcel order and rebuilds each option through OptionBean.CREATOR.
     */
    protected AnswerGameBean(Parcel in) {
        this.level = in.readInt();
        this.question = in.readString();
        this.type = in.readInt();
        optionList = new ArrayList<>();
        in.readTypedList(this.optionList, OptionBean.CREATOR);
    }
}
