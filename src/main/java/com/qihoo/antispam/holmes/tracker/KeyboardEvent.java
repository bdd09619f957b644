/*
 * Immutable value carrying one soft-keyboard visibility change, fixed at construction.
 */
package com.qihoo.antispam.holmes.tracker;

/**
 * The soft keyboard was shown ({@code visible}) or hidden.
 */
public class KeyboardEvent {
    public final boolean visible;

    public KeyboardEvent(boolean visible) {
        this.visible = visible;
    }
}
