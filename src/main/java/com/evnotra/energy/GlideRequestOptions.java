/*
 * Request options subclass whose overrides return GlideRequestOptions, so chained option calls
 * keep this type. Every override delegates to RequestOptions and either returns this or casts the
 * parent's result, which holds because the parent returns this object or a clone of it.
 * GlideRequests converts any other RequestOptions into this type before storing them.
 */
package com.evnotra.energy;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Declared final, so no further subclass can change the type these casts produce.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions lock() {
        // Locking makes the options immutable in Glide, and later changes then fail unless
        // autoClone was used; this override only narrows the return type.
        super.lock();
        return this;
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean isEnabled) {
        return (GlideRequestOptions) super.useAnimationPool(isEnabled);
    }

    @Override
    public GlideRequestOptions clone() {
        // Object.clone keeps the runtime class, so the cast to GlideRequestOptions holds.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean isEnabled) {
        return (GlideRequestOptions) super.skipMemoryCache(isEnabled);
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> requestOptions) {
        // Copies the given options' settings onto these; GlideRequests.setRequestOptions uses this
        // to wrap plain RequestOptions.
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // After autoClone, option changes act on a clone instead of failing on a locked instance;
        // the cast holds for the same reason as in clone.
        return (GlideRequestOptions) super.autoClone();
    }
}
