/*
 * Mutable holder for a battery charge screen's score, level, estimated money text, progress text
 * and red-packet items.
 */
package com.elraro.charge

import com.qihoo360.crazyidiom.common.model.RedPacketProgress

class BatteryChargeInfo {

    var score = 0

    //当前电池电量
    var level = 0

    //预计红包钱
    var estimatedMoney = "(约0.00) 元"

    //活动进度
    var percent = "0%"

    //当前活动
    var items: List<RedPacketProgress> = listOf()

}
