/*
 * Each constant carries the fixed string sent for it, so renaming a constant does not change what
 * is sent.
 */
package com.qihoo.antispam.holmes.tracker;

/**
 * Kinds of tracked events; {@link #eventName} is the name sent.
 */
public enum EventType {
    ACTIVITY_RESUME("activity_resume"),
    ACTIVITY_PAUSE("activity_pause"),
    ON_EXIT("exit"),
    ON_REGISTER("register"),
    ON_LOGIN("login"),
    ON_LOGOUT("logout"),
    ON_ORDER("order"),
    AD_CLICK("ad_click"),
    ACTIVITY_TRACK("activity_track");

    public final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }
}
