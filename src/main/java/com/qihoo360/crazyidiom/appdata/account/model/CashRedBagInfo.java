/*
 * Holds one red bag record that Gson fills from JSON through the SerializedName keys, and lets
 * Android components pass it between each other as a Parcelable. A Parcel carries no field names,
 * so writeToParcel and the Parcel constructor must handle the six fields in the same order and
 * with the same types. CREATOR rebuilds an instance through that constructor.
 */
package com.qihoo360.crazyidiom.appdata.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CashRedBagInfo implements Parcelable {
    @SerializedName("count_down")
    public long remainingTime;   //离倒计时结束剩余时间
    @SerializedName("withdraw_threshold_cash")
    public int withdrawalThreshold; //提现门槛
    @SerializedName("account_cash")
    public float curCashAmount;
    @SerializedName("cash")
    public float redBagCashAmount;//红包金额
    @SerializedName("hb_id")
    public String id;
    /**
     * Has no SerializedName mapping, unlike the fields above, but is still written to and read from
     * the parcel.
     */
    public int showMaxAddCash;

    /**
     * Every field keeps its default of zero or null until Gson or a caller sets it.
     */
    public CashRedBagInfo() {
    }

    @Override
    public String toString() {
        return "CashRedBagInfo{" +
                "remainingTime=" + remainingTime +
                ", withdrawalThreshold=" + withdrawalThreshold +
                ", curCashAmount=" + curCashAmount +
                ", redBagCashAmount=" + redBagCashAmount +
                ", id='" + id + '\'' +
                ", showMaxAddCash=" + showMaxAddCash +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that needs special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: long, int, float, float, string, int. A new field has to
        // go in at the same position in the Parcel constructor.
        dest.writeLong(this.remainingTime);
        dest.writeInt(this.withdrawalThreshold);
        dest.writeFloat(this.curCashAmount);
        dest.writeFloat(this.redBagCashAmount);
        dest.writeString(this.id);
        dest.writeInt(this.showMaxAddCash);
    }

    /**
     * Reads in exactly the writeToParcel order. A mismatch would shift every later value onto the
     * wrong field.
     */
    protected CashRedBagInfo(Parcel in) {
        this.remainingTime = in.readLong();
        this.withdrawalThreshold = in.readInt();
        this.curCashAmount = in.readFloat();
        this.redBagCashAmount = in.readFloat();
        // If id was null when written, it comes back null.
        this.id = in.readString();
        this.showMaxAddCash = in.readInt();
    }

    public static final Parcelable.Creator<CashRedBagInfo> CREATOR = new Parcelable.Creator<CashRedBagInfo>() {
        @Override
        public CashRedBagInfo createFromParcel(Parcel source) {
            return new CashRedBagInfo(source);
        }

        @Override
        public CashRedBagInfo[] newArray(int size) {
            // Only allocates the array; every element stays null.
            return new CashRedBagInfo[size];
        }
    };
}
