/*
 * Parcelable holder for the current temperature, whether cooling is active and the current cooling
 * amount, so the three values can be passed between Android components.
 */
package com.elraro.charge.lower_temperature.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 降温信息
 */
data class LowerTemperatureData(
    /**
     * 当前温度
     */
    var currentTemperature: Double,
    /**
     * 是否处于降温状态
     */
    var isLowerTemperature: Boolean,
    /**
     * 当前降温值
     */
    var lowerTemperatureNumber:Double
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them: double, byte, double. Any
     * nonzero byte counts as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readByte() != 0.toByte(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(currentTemperature)
        // Example: (36.5, true, 2.0) is written as 36.5, then 1, then 2.0.
        parcel.writeByte(if (isLowerTemperature) 1 else 0)
        parcel.writeDouble(lowerTemperatureNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LowerTemperatureData> {
        override fun createFromParcel(parcel: Parcel): LowerTemperatureData {
            return LowerTemperatureData(parcel)
        }

        override fun newArray(size: Int): Array<LowerTemperatureData?> {
            return arrayOfNulls(size)
        }
    }
}
