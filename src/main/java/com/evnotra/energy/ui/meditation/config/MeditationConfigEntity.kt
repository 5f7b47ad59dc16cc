package com.evnotra.energy.ui.meditation.config

/**
 * 冥想配置项
 */
data class MeditationConfigEntity(
    // 持续时间(秒)
    var duration: Long = 5.times(60).toLong(),
    // 开始铃声
    var startBellTimes: Int = 1,
    var startVibrate: Boolean = false,
    // 结束铃声
    var endBellTimes: Int = 1,
    var endVibrate: Boolean = false,
    // 背景音乐索引
    var bgmPosition: Int = 0,
    // 首页背景音乐索引
    var homeBgmPosition: Int = 0,
    // 间隔铃声
    var intervalBellTimes: Int = 0,
    var intervalVibrate: Boolean = false,
    // 间隔铃声距离
    var intervalDuration: Long = 5,
)
