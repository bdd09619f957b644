/*
 * Carries a result's type, status, display value and saved value between Android components by
 * writing the four fields into a Parcel and rebuilding them through CREATOR.
 */
package com.elraro.charge.result.data

import android.os.Parcel
import android.os.Parcelable

class ResultData() : Parcelable {
    var resultValue: String? = ""
    var saveValue: String? = ""
    var resultType = 0
    var resultStatus = 0

    constructor(resultType: Int, resultStatus: Int, resultValue: String, saveValue: String) : this() {
        this.resultType = resultType
        this.resultStatus = resultStatus
        this.resultValue = resultValue
        this.saveValue = saveValue
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, two ints and then two
     * strings; changing the order on one side without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        resultType = parcel.readInt()
        resultStatus = parcel.readInt()
        resultValue = parcel.readString()
        saveValue = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultType)
        parcel.writeInt(resultStatus)
        parcel.writeString(resultValue)
        parcel.writeString(saveValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ResultData> {
        override fun createFromParcel(parcel: Parcel): ResultData {
            return ResultData(parcel)
        }

        override fun newArray(size: Int): Array<ResultData?> {
            return arrayOfNulls(size)
        }
    }
}
