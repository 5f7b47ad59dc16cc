package com.evnotra.energy.https

import android.content.Context
import com.evnotra.lib.utilandview.utils.AppInfoUtils

object UserAgentHelper {
    fun buildUserAgent(context: Context, defaultUserAgent: String?): String {
        // A null defaultUserAgent still leaves a trailing space after the channel.
        return "bz-energy-android-" + AppInfoUtils.getVersionName(context) + " " + AppInfoUtils.getVersionCode() + " " + "BZChannelNo-" + AppInfoUtils.getChannel(context) + " " + (defaultUserAgent ?: "")
    }
}
