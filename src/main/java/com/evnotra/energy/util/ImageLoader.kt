package com.evnotra.energy.util

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.evnotra.energy.GlideUtils
import com.bumptech.glide.request.c_2
import com.yuanmo.energy.R

import jp.wasabeef.glide.transformations.b_2

object ImageLoader {

    /**
     * cacheAble picks the cache options. The placeholder defaults to a light color.
     */
    fun loadImage(mContext:Context, url:Any, imageView: ImageView, placeHolder:Int = R.color.color_E9E9E9, cacheAble:Boolean = true) {
        if (checkDestroy(mContext)) return
        GlideUtils.with(mContext).load(url)
                .b(placeHolder)
                .a(placeHolder)
                .a(!cacheAble)
                .a(if (cacheAble) com.bumptech.glide.load.engine.e_2.a else com.bumptech.glide.load.engine.e_2.b)
                .a(imageView)
    }

    /**
     * Only a finishing Activity skips the load. Other Context types always go ahead.
     */
    private fun checkDestroy(context: Context) = context is Activity && context.isFinishing

    /**
     * Defaults are a blur radius of 25 and a sampling of 1.
     */
    fun loadImageWithBlur(mContext: Context, url: Any, imageView: ImageView, blurRadius:Int = 25,
                          blurSampling:Int = 1, placeHolder: Int = R.color.color_E9E9E9, cacheAble: Boolean = true) {
        if (checkDestroy(mContext)) return
        GlideUtils.with(mContext).load(url)
                .b(placeHolder)
                .a(placeHolder)
                .a(c_2.b(b_2(blurRadius, blurSampling)))
                .a(!cacheAble)
                .a(if (cacheAble) com.bumptech.glide.load.engine.e_2.a else com.bumptech.glide.load.engine.e_2.b)
                .a(imageView)
    }
}
