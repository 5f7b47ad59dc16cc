/*
 * Checks whether the app is exempt from Android battery optimization, and opens the system
 * settings list where the user can grant that exemption.
 */
package com.evnotra.energy.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

object BatteryOptimizer {
    fun isIgnoringBatteryOptimizations(context: Context?): Boolean {
        // Returns false below API 23 or when context is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = context?.getSystemService(Context.POWER_SERVICE) as PowerManager?
            if (pm?.isIgnoringBatteryOptimizations(context?.packageName)==true) {
                return true
            }
        }
        return false
    }

    fun requestIgnoreBatteryOptimization(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent().apply {
                action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            }
            // Nothing is opened when context is null or the API level is below 23.
            context?.startActivity(intent)
        }
    }

}
