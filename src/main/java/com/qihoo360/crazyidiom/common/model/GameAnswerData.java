/*
 * Carries one level's answer data between Android components as a Parcelable: a list of answer
 * strings, a single answer with a URL, the question, a game type and a level number. The fields
 * are set and read only through plain accessors. writeToParcel and the Parcel constructor must
 * keep the same field order. toString leaves out the question.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GameAnswerData implements Parcelable {

    /**
     * Starts as an empty list, but setAnswerList can replace it with null; after a parcel round
     * trip, a null list written by writeStringList comes back as null from createStringArrayList.
     */
    private List<String> answerList = new ArrayList<>();

    private String singleAnswer;
    private String singleAnswerUrl;
    private String question;
    private int gameType;
    private int level;

    public List<String> getAnswerList() {
        return answerList;
    }

    public int getGameType() {
        return gameType;
    }

    public int getLevel() {
        return level;
    }

    public String getQuestion() {
        return question;
    }

    public String getSingleAnswer() {
        return singleAnswer;
    }

    public String getSingleAnswerUrl() {
        return singleAnswerUrl;
    }


    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSingleAnswer(String singleAnswer) {
        this.singleAnswer = singleAnswer;
    }

    public void setSingleAnswerUrl(String singleAnswerUrl) {
        this.singleAnswerUrl = singleAnswerUrl;
    }

    @Override
    public String toString() {
        return "GameAnswerData{" +
                "answerList=" + answerList +
                ", singleAnswer='" + singleAnswer + '\'' +
                ", singleAnswerUrl='" + singleAnswerUrl + '\'' +
                ", gameType=" + gameType +
                ", level=" + level +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is answer list, single answer, URL, question, game type, level. Any new field
        // must go at the same position here and in the constructor below.
        dest.writeStringList(this.answerList);
        dest.writeString(this.singleAnswer);
        dest.writeString(this.singleAnswerUrl);
        dest.writeString(this.question);
        dest.writeInt(this.gameType);
        dest.writeInt(this.level);
    }

    public GameAnswerData() {
    }

    protected GameAnswerData(Parcel in) {
        // Reads in writeToParcel order; createStringArrayList builds a new list instead of filling
        // the initial empty one.
        this.answerList = in.createStringArrayList();
        this.singleAnswer = in.readString();
        this.singleAnswerUrl = in.readString();
        this.question = in.readString();
        this.gameType = in.readInt();
        this.level = in.readInt();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<GameAnswerData> CREATOR = new Parcelable.Creator<GameAnswerData>() {
        @Override
        public GameAnswerData createFromParcel(Parcel source) {
            return new GameAnswerData(source);
        }

        @Override
        public GameAnswerData[] newArray(int size) {
            return new GameAnswerData[size];
        }
    };
}
