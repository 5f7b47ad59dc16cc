package com.evnotra.energy.ui.alarm.entity

import com.evnotra.energy.entity.JsonTag

/**
 * @Description 闹铃声音实体
 */
data class AlarmAudioEntity(
    /** 编号 */
    val audioId: Int,
    val bowlResId: Int,
    /**
     * 音频URL
     */
    val audioUrl: String,
    /** 名字 */
    val bowlName: String
) : JsonTag
