/*
 * Holds one home menu entry's display name and icon resource id.
 */
package com.evnotra.energy.ui.home.entity

data class HomeMenuEntity(
    val menuName: String,
    val menuResId: Int
)
