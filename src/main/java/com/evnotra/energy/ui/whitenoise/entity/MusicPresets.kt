package com.evnotra.energy.ui.whitenoise.entity

import com.yuanmo.energy.R

fun getMusicEntities(): ArrayList<LocalMusicEntity> {
    val list = ArrayList<LocalMusicEntity>().apply {
        add(LocalMusicEntity(R.string.lg_rain, "rawresource:///${R.raw.noise_rain}", R.drawable.home_bg_rain))
        add(LocalMusicEntity(R.string.lg_wave, "rawresource:///${R.raw.noise_wave}", R.drawable.home_bg_wave))
        add(LocalMusicEntity(R.string.lg_fire, "rawresource:///${R.raw.noise_fire}", R.drawable.home_bg_fire))
        add(LocalMusicEntity(R.string.lg_stream, "rawresource:///${R.raw.noise_stream}", R.drawable.home_bg_stream))
        add(LocalMusicEntity(R.string.lg_bowl, "rawresource:///${R.raw.noise_bowl}", R.drawable.home_bg_bowl))
    }
    return list
}

/**
 * For stream this uses setting_option_img_steam rather than home_bg_stream, so its backgrounds
 * differ from getMusicEntities beyond the added none entry.
 */
fun getMusicEntitiesWithNone(): ArrayList<LocalMusicEntity> {
    val list = ArrayList<LocalMusicEntity>().apply {
        add(LocalMusicEntity(R.string.lg_none, "rawresource:///${R.raw.noise_none}", R.drawable.setting_option_none))
        add(LocalMusicEntity(R.string.lg_rain, "rawresource:///${R.raw.noise_rain}", R.drawable.home_bg_rain))
        add(LocalMusicEntity(R.string.lg_wave, "rawresource:///${R.raw.noise_wave}", R.drawable.home_bg_wave))
        add(LocalMusicEntity(R.string.lg_fire, "rawresource:///${R.raw.noise_fire}", R.drawable.home_bg_fire))
        add(LocalMusicEntity(R.string.lg_stream, "rawresource:///${R.raw.noise_stream}", R.drawable.setting_option_img_steam))
        add(LocalMusicEntity(R.string.lg_bowl, "rawresource:///${R.raw.noise_bowl}", R.drawable.home_bg_bowl))
    }
    return list
}

/**
 * Index 0 is a color resource while the others are drawables, so a consumer must handle both kinds
 * of id.
 */
val backgroundColors = arrayListOf(
        R.color.color_black,
        R.drawable.home_bg_rain,
        R.drawable.home_bg_wave,
        R.drawable.home_bg_fire,
        R.drawable.home_bg_stream,
        R.drawable.home_bg_bowl
)

/**
 * Cover images in the same order as getMusicEntitiesWithNone; index 0 is the cover for "none".
 */
val musicCoverResIds = arrayListOf(
        R.drawable.home_bg_default,
        R.drawable.home_bg_rain,
        R.drawable.home_bg_wave,
        R.drawable.home_bg_fire,
        R.drawable.home_bg_stream,
        R.drawable.home_bg_bowl
)

object MusicPresets {
    // Builds a new list on each read, so edits to a returned list are lost on the next access.
    val musicEntitiesWithNone: ArrayList<LocalMusicEntity>
        get() = getMusicEntitiesWithNone()
}
