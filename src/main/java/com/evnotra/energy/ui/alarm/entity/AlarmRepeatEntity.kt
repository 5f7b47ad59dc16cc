package com.evnotra.energy.ui.alarm.entity

import com.evnotra.energy.entity.JsonTag

/**
 * @Description 闹铃重复实体
 */
data class AlarmRepeatEntity(
    val date: String,
    var isChecked: Boolean
) : JsonTag
