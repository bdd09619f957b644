/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.nativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Which views of the app's own layout show which part of a self-rendered ad.
 */
public class TTViewBinder {

    public final int layoutId;
    public int titleId;
    public int decriptionTextId;
    public int mainImageId;
    public int iconImageId;
    public int callToActionId;
    public int sourceId;
    public int logoLayoutId;
    public int mediaViewId;
    public int groupImage1Id;
    public int groupImage2Id;
    public int groupImage3Id;
    public final Map<String, Integer> extras = new HashMap<>();

    private TTViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {

        private final TTViewBinder binder;

        public Builder(int layoutId) {
            binder = new TTViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder decriptionTextId(int id) {
            binder.decriptionTextId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder sourceId(int id) {
            binder.sourceId = id;
            return this;
        }

        public Builder logoLayoutId(int id) {
            binder.logoLayoutId = id;
            return this;
        }

        public Builder mediaViewIdId(int id) {
            binder.mediaViewId = id;
            return this;
        }

        public Builder groupImage1Id(int id) {
            binder.groupImage1Id = id;
            return this;
        }

        public Builder groupImage2Id(int id) {
            binder.groupImage2Id = id;
            return this;
        }

        public Builder groupImage3Id(int id) {
            binder.groupImage3Id = id;
            return this;
        }

        public Builder addExtras(Map<String, Integer> extras) {
            if (extras != null) {
                binder.extras.putAll(extras);
            }
            return this;
        }

        public TTViewBinder build() {
            return binder;
        }
    }
}
