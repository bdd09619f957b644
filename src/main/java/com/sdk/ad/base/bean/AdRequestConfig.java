/*
 * Set of ad request parameters with final fields, built through the nested Builder. The Builder is
 * created with an ad ID, and each setter stores one value and returns the same Builder for
 * chaining. build() passes the Builder to the private constructor, which copies every field.
 * Fields whose setter is never called keep Java's default of 0.
 */
package com.sdk.ad.base.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdRequestConfig {
    public final int id;
    public final int type;
    public final int width;
    public final int height;
    public final int duration;
    public final int flags;
    public final int count;
    public final int priority;
    public final int orientation;
    public final Map<String, Integer> extras;
    public final int timeout;
    public final int retryCount;
    public final int maxCount;

    public final static class Builder {
        private final int id;
        private int width;
        private int height;
        private int duration;
        private int flags;
        private int count;
        private int type;
        private int priority;
        private int orientation;
        /**
         * The Builder constructor replaces this empty-map initializer with a new HashMap, so a
         * built config never holds the immutable empty map.
         */
        private Map<String, Integer> extras = Collections.emptyMap();
        private int timeout;
        private int retryCount;
        private int maxCount;

        public Builder(int adInfoId) {
            id = adInfoId;
            extras = new HashMap<>();
        }

        /**
         * Each call creates a new config from the Builder's current values, so one Builder can
         * produce several configs.
         */
        public final AdRequestConfig build() {
            return new AdRequestConfig(this);
        }

        public final Builder setHeight(int adHeight) {
            height = adHeight;
            return this;
        }

        public final Builder setWidth(int adWidth) {
            width = adWidth;
            return this;
        }

        public final Builder setDuration(int videoDuration) {
            duration = videoDuration;
            return this;
        }

        public final Builder setFlags(int flag) {
            flags = flag;
            return this;
        }

        public final Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public final Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public final Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public final Builder setType(int type) {
            this.type = type;
            return this;
        }
    }

    private AdRequestConfig(Builder builder) {
        id = builder.id;
        type = builder.type;
        width = builder.width;
        height = builder.height;
        duration = builder.duration;
        count = builder.count;
        priority = builder.priority;
        orientation = builder.orientation;
        flags = builder.flags;

        // Only the reference is copied, so the map stays mutable through this field. A change made
        // through one config shows in every config built from the same Builder.
        extras = builder.extras;

        timeout = builder.timeout;
        retryCount = builder.retryCount;
        maxCount = builder.maxCount;
    }

}
