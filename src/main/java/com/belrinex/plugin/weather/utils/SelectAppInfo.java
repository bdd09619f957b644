/*
 * Parcelable record of one app in a selection list: package, name, selected flag, estimated time
 * saved and size text. Unlike ScanAppInfo, it keeps Object's identity-based equals and hashCode.
 */
package com.belrinex.plugin.weather.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择的app信息
 */
public class SelectAppInfo implements Parcelable {
    public String pkgName;   // 包名
    public String appName;  // app名字
    public boolean selectStatus;      // 选择状态 true表示被选中
    public long powerSaveTime; // 预计可节省时间
    public String appSize;  // 应用大小

    public SelectAppInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(appName);
        // The flag is written as one byte, 1 or 0. It reads back as true for any non-zero byte.
        dest.writeByte((byte) (selectStatus ? 1 : 0));
        dest.writeLong(powerSaveTime);
        dest.writeString(appSize);
    }

    /**
     * Reads must follow writeToParcel's order exactly: string, string, byte, long, string.
     */
    protected SelectAppInfo(Parcel in) {
        pkgName = in.readString();
        appName = in.readString();
        selectStatus = in.readByte() != 0;
        powerSaveTime = in.readLong();
        appSize = in.readString();
    }

    public static final Creator<SelectAppInfo> CREATOR = new Creator<SelectAppInfo>() {
        @Override
        public SelectAppInfo createFromParcel(Parcel in) {
            return new SelectAppInfo(in);
        }

        @Override
        public SelectAppInfo[] newArray(int size) {
            return new SelectAppInfo[size];
        }
    };
}
