/*
 * Riddle version of the level bean. It inherits the fields, the combo counters and doAnswer from
 * AnswerGameBean, and overrides the selection, correctness, result and parcel methods with the
 * same logic, so riddle options behave exactly like answer options. Its own CREATOR makes parcels
 * rebuild a RiddleGameBean instead of the parent type. The parcel layout matches the parent's, so
 * the write and read orders must stay in step.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关卡答题（答案）
 */
public class RiddleGameBean extends AnswerGameBean implements Parcelable {


    /**
     * Hides the parent's CREATOR, so reading through this class yields the subclass.
     */
    public static final Creator<RiddleGameBean> CREATOR = new Creator<RiddleGameBean>() {
        @Override
        public RiddleGameBean createFromParcel(Parcel in) {
            return new RiddleGameBean(in);
        }

        @Override
        public RiddleGameBean[] newArray(int size) {
            return new RiddleGameBean[size];
        }
    };

    @Override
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

    @Override
    public OptionBean getRightOptionBean() {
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
    @Override
    public int getSelectedCount() {
        // Returns 0 when the list is null or nothing is selected.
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
    @Override
    public String getSelectedResult() {
        // Two selected options "A" and "C" produce "A,C"; an empty selection produces "".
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

    @Override
    public boolean isChooseCorrect() {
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

    @Override
    public boolean isCorrect(OptionBean optionBean) {
        return optionBean != null && optionBean.isCorrect == 1;
    }

    @Override
    public void resetChoose() {
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                bean.isSelected = false;
            }
        }
    }


    @Override
    public String toString() {
        // As in the parent, the comboCurrent value shown is the completed-combo count.
        return "RiddleGameBean{" +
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
        dest.writeInt(this.level);
        dest.writeString(this.question);
        dest.writeInt(this.type);
        dest.writeTypedList(this.optionList);
    }

    public RiddleGameBean() {
    }

    /**
     * optionList already holds the empty list from the parent's field initialiser before this body
     * runs, so readTypedList fills that list.
     */
    protected RiddleGameBean(Parcel in) {
        this.level = in.readInt();
        this.question = in.readString();
        this.type = in.readInt();
        in.readTypedList(this.optionList, OptionBean.CREATOR);
    }
}
