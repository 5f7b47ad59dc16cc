/*
 * Holds one white-noise track as a title string resource, a playback URL and a background
 * drawable. Equality and hashing use all three fields, so two separately built copies of the same
 * preset compare equal.
 */
package com.evnotra.energy.ui.whitenoise.entity

import com.evnotra.energy.EnergyApplication

class LocalMusicEntity(val titleResId:Int,
                       val musicUrl:String,
                       val backgroundResId:Int)
{
    override fun toString(): String {
        // Resolves the title text through EnergyApplication.mContext rather than printing the raw
        // resource id.
        return "LocalMusicEntity(\n" +
                "title = ${EnergyApplication.mContext.getString(titleResId)})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalMusicEntity) return false
        if (musicUrl != other.musicUrl) return false
        if (titleResId != other.titleResId) return false
        if (backgroundResId != other.backgroundResId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = titleResId.hashCode()
        result = 31 * result + musicUrl.hashCode()
        result = 31 * result + backgroundResId.hashCode()
        return result
    }
}
