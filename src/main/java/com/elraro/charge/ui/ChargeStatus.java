package com.elraro.charge.ui;

/**
 * Constant order fixes ordinal(), so reordering changes each constant's ordinal value.
 */
public enum ChargeStatus {
    // 无充电
    NO_CHARGE,

    // 普通充电
    NORMAL_CHARGE,

    // 提速充电
    SPEED_UP_CHARGE

}
