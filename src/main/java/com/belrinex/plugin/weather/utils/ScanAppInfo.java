/*
 * Parcelable holder for an app's name, package name and size text. Equality and hashing use only
 * the package name.
 */
package com.belrinex.plugin.weather.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包信息
 */
public class ScanAppInfo implements Parcelable {

    public String appName;
    public String pkgName;
    public String appSize;

    public ScanAppInfo() {
    }

    public ScanAppInfo(String appName, String pkgName, String appSize) {
        this.appName = appName;
        this.pkgName = pkgName;
        this.appSize = appSize;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. Changing one order without
     * the other swaps field values.
     */
    protected ScanAppInfo(Parcel in) {
        appName = in.readString();
        pkgName = in.readString();
        appSize = in.readString();
    }

    public static final Creator<ScanAppInfo> CREATOR = new Creator<ScanAppInfo>() {
        @Override
        public ScanAppInfo createFromParcel(Parcel in) {
            return new ScanAppInfo(in);
        }

        @Override
        public ScanAppInfo[] newArray(int size) {
            return new ScanAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(pkgName);
        dest.writeString(appSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanAppInfo that = (ScanAppInfo) o;

        // Entries with the same pkgName are equal whatever their appName or appSize, so a HashSet
        // keeps one entry per package. Two null pkgNames also count as equal.
        return pkgName != null ? pkgName.equals(that.pkgName) : that.pkgName == null;
    }

    @Override
    public int hashCode() {
        // Uses only pkgName, to stay consistent with equals. A null package hashes to 0.
        return pkgName != null ? pkgName.hashCode() : 0;
    }
}
