/*
 * Holds one ad's identity and price for the app's ad callbacks: provider, code id, scene, eCPM, a
 * request id, and a type string that the SDK bridge sets for each ad kind. It can be filled from
 * an SDK request object, from provider, id and scene, or field by field.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IAdRequestNative;

public class AdInfo {
    public String sceneId;
    public String type;
    public String adId;
    public String adProvider;
    public float ecpm;
    public String extraInfo;

    public String tag;

    public AdInfo(String type){
        this.type = type;
    }

    public String getType(){
        return type;
    }

    public String getAdId() {
        return adId;
    }

    public float getEcpm() {
        return ecpm;
    }

    public String getAdProvider(){
        return adProvider;
    }

    @Override
    public String toString() {
        return " {" +
                "adProvider='" + adProvider + '\'' +
                ", adId='" + adId + '\'' +
                ", sceneId='" + sceneId + '\'' +
                '}' + " ";
    }

    public AdInfo(String adProvider, String adId, String scene) {
        this.adProvider = adProvider;
        this.adId = adId;
        this.sceneId = scene;
    }

    public AdInfo(String type, IAdRequestNative requestNative) {
        this(type);
        if(requestNative != null){
            this.adProvider = requestNative.getAdProvider();
            this.adId = requestNative.getCodeId();
            this.sceneId = requestNative.getSceneId();
            // The SDK value is divided by 100, so 1500 becomes 15.0.
            this.ecpm = requestNative.getECpm() / 100.0F;
            // extraInfo stays null when the request carries no extra info.
            if(requestNative.getAdExtraInfo() != null){
                this.extraInfo = requestNative.getAdExtraInfo().reqUniqueId;
            }
        }
    }
}
