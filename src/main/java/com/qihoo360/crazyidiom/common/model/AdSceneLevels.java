package com.qihoo360.crazyidiom.common.model;

import syratia.ApiFieldName;

public class AdSceneLevels {

    @ApiFieldName("ad_scene")
    private String adScene;

    @ApiFieldName("levels")
    private String levels;

    public String getAdScene() {
        return adScene;
    }

    /**
     * A null `levels` throws `NullPointerException`; entries are not trimmed, so "1, 2" yields "
     * 2".
     */
    public String[] getLevelArray() {
        return levels.split(",");
    }

}
