/*
 * RequestOptions subclass whose option setters return GlideRequestOptions, so chained calls keep
 * the subclass type. GlideRequests.setRequestOptions turns any plain RequestOptions into one of
 * these through apply, so a manager's default options always have this class. The class and each
 * override are final, so no further subclass can change the chaining, and every method delegates
 * straight to RequestOptions and adds no state of its own.
 */
package com.qihoo360.image_loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 请求参数，链式调用时返回本类类型
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable{

    /**
     * Every override here only narrows the return type for chaining. Each cast holds only while
     * the superclass method returns this instance or a GlideRequestOptions copy; a plain
     * RequestOptions would throw ClassCastException.
     */
    @Override
    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public final GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions override(int size) {
        // Uses one value for both sides, so override(300) asks for a 300 by 300 target.
        return (GlideRequestOptions) super.override(size);
    }

    @Override
    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        // The type parameter ties the value to its Option, so a value of the wrong type fails at
        // compile time.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float multiplier) {
        // The multiplier scales the target size; for example, 0.5 on a 400 by 200 target decodes
        // at 200 by 100.
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        // Passing true bypasses the memory cache for this request only; the disk cache is set
        // separately through diskCacheStrategy.
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With true, the request succeeds only from a cache hit and does not fetch the source.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * Takes a plain RequestOptions, which lets GlideRequests.v copy parent-level options into
     * this class.
     */
    @Override
    public final GlideRequestOptions apply(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public final GlideRequestOptions lock() {
        // After lock, further changes to this instance are rejected unless autoClone was set, so
        // lock it only once it is fully configured.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public final GlideRequestOptions autoClone() {
        // autoClone makes later setters work on a copy, so an options instance shared between
        // callers is not changed by any one of them.
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Relies on the superclass clone keeping the runtime class. A superclass that built a new
     * RequestOptions instead would break this cast.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // DiskCacheStrategy.DATA, as used by ImageLoaderUtil.loadGif, caches the source bytes
        // rather than decoded results.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }
}
