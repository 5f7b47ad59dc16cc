/*
 * One tappable settings row with a title, content, optional tip and divider; its type is fixed at
 * 2.
 */
package com.evnotra.energy.ui.meditation.adapter

/**
 * 设置内容
 */
class MoreSettingOptionState(
    val title: String,
    val content: String,
    val tip: String? = null,
    val showDivider: Boolean = false,
    val onClickAction: () -> Unit = {}
) : IMoreSettingState {
    override val type: Int
        get() = 2
}
