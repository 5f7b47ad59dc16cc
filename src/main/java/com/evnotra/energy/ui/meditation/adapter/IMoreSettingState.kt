/*
 * Common type for rows of the more-settings list, whose type picks the row layout.
 */
package com.evnotra.energy.ui.meditation.adapter

/**
 * 更多冥想设置
 */
interface IMoreSettingState {
    val type: Int
}
