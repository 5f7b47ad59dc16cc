/*
 * Loads images into ImageViews through GlideUtils, with an optional blur, and uses the placeholder
 * for both the loading and the error state. Both methods skip the request when the context is a
 * finishing Activity; any other context always loads.
 */
package com.evnotra.energy.util

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.evnotra.energy.GlideUtils
import com.bumptech.glide.request.RequestOptions
import com.yuanmo.energy.R

import jp.wasabeef.glide.transformations.BlurTransformation

object ImageLoader {

    fun loadImage(mContext:Context, url:Any, imageView: ImageView, placeHolder:Int = R.color.color_E9E9E9, cacheAble:Boolean = true) {
        if (checkDestroy(mContext)) return
        // When cacheAble is false, both the memory cache and the disk cache are skipped, so the
        // image is fetched again on every load.
        GlideUtils.with(mContext).load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .skipMemoryCache(!cacheAble)
                .diskCacheStrategy(if (cacheAble) com.bumptech.glide.load.engine.DiskCacheStrategy.ALL else com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(imageView)
    }

    private fun checkDestroy(context: Context) = context is Activity && context.isFinishing

    fun loadImageWithBlur(mContext: Context, url: Any, imageView: ImageView, blurRadius:Int = 25,
                          blurSampling:Int = 1, placeHolder: Int = R.color.color_E9E9E9, cacheAble: Boolean = true) {
        if (checkDestroy(mContext)) return
        // Passes blurRadius and blurSampling, 25 and 1 by default, to BlurTransformation; the
        // other options match loadImage.
        GlideUtils.with(mContext).load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(blurRadius, blurSampling)))
                .skipMemoryCache(!cacheAble)
                .diskCacheStrategy(if (cacheAble) com.bumptech.glide.load.engine.DiskCacheStrategy.ALL else com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(imageView)
    }
}
