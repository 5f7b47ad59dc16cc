/*
 * A section title row for the settings list, with its type fixed at 1.
 */
package com.evnotra.energy.ui.meditation.adapter

/**
 * 设置标题
 */
data class MoreSettingTagState(val title: String) : IMoreSettingState {
    override val type: Int
        get() = 1
}
