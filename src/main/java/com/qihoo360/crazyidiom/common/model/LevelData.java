/*
 * Mutable holder that GameLevelActivity builds for each grid cell and passes to
 * LevelItemView.setData.
 */
package com.qihoo360.crazyidiom.common.model;

/**
 * One cell of the level picker: the level number and its state (1 passed, 0 open, -1 locked).
 */
public class LevelData {
    public int level;
    public int status;

    public LevelData(int level, int status) {
        this.level = level;
        this.status = status;
    }
}
