/*
 * Counts consecutive combos and keeps the longest run. addCombo raises the current count and lifts
 * the maximum with it. resetCombo zeroes only the current count, and initialize zeroes both and
 * enables tracking for a positive flag.
 */
package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data;

public class ComboTracker {
    private int maxCombo;
    public boolean enabled;
    private int currentCombo;

    public void addCombo() {
        currentCombo++;
        maxCombo = Math.max(maxCombo, currentCombo);
    }

    public void resetCombo() {
        currentCombo = 0;
    }

    public int getCurrentCombo() {
        return currentCombo;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public boolean hasCombo() {
        return currentCombo > 0;
    }

    public void initialize(int comboStageEnable) {
        maxCombo = 0;
        currentCombo = 0;
        enabled = comboStageEnable > 0;
    }
}
