/*
 * Represents one answer option: its text, whether it is correct, and the player's selected and
 * revealed flags. Gson reads content and isCorrect from JSON keys of the same names, and the game
 * beans set the two flags during play. Equality depends only on the text, which is how
 * AnswerGameBean and RiddleGameBean find the option to mark. Parcelling carries all four fields.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OptionBean implements Parcelable {

    @SerializedName("content")
    public String content;        // 选项文字
    @SerializedName("isCorrect")
    public int isCorrect;         // 是否是正确选项，0=错误，1=正确
    public boolean isSelected;    // 单选时是否选中, 多选时也是这个值
    public boolean isLookAnswer; // 是否查看答案

    public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
        @Override
        public OptionBean createFromParcel(Parcel in) {
            return new OptionBean(in);
        }

        @Override
        public OptionBean[] newArray(int size) {
            return new OptionBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OptionBean that = (OptionBean) o;
        return TextUtils.equals(this.content, that.content);
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the text while the option is selected and "" otherwise.
     */
    public String getResult(){
        return isSelected ? content : "";
    }

    @Override
    public String toString() {
        return "OptionBean{" +
                "content='" + content + '\'' +
                ", isCorrect=" + isCorrect +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.isCorrect);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLookAnswer ? (byte) 1 : (byte) 0);
    }

    public OptionBean() {
    }

    protected OptionBean(Parcel in) {
        this.content = in.readString();
        this.isCorrect = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.isLookAnswer = in.readByte() != 0;
    }
}
