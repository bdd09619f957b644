/*
 * Gson-mapped pair of an ad scene name and a comma-separated level string, which is split into an
 * array on each call.
 */
package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

public class AdSceneLevels {

    @SerializedName("ad_scene")
    private String adScene;

    @SerializedName("levels")
    private String levels;

    public String getAdScene() {
        return adScene;
    }

    public String[] getLevelArray() {
        return levels.split(",");
    }

}
