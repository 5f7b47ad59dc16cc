/*
 * Wraps two private SharedPreferences files. config.ini holds the token, alarm and meditation
 * settings, and machine.ini holds device flags such as guides, policy consent and environment.
 * Every getter reads the stored value on each access and falls back to a default. Every setter
 * writes with apply, so the new value is visible at once and is saved to disk in the background.
 * Both files are opened from EnergyApplication.mContext when the object is first used.
 */
package com.evnotra.energy.util

import android.content.Context

import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.ui.alarm.AlarmClockHelper
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.ui.meditation.config.MeditationConfigEntity
import com.evnotra.lib.utilandview.util.JsonUtils
import com.google.gson.reflect.TypeToken

object PreferenceStore {
    private val configPrefs = EnergyApplication.mContext.getSharedPreferences("config.ini", Context.MODE_PRIVATE)
    private val machinePrefs = EnergyApplication.mContext.getSharedPreferences("machine.ini", Context.MODE_PRIVATE)

    val accessToken: String
        get() = configPrefs.getString("AccessToken", "") ?: ""

    var environment: Int
        get() = machinePrefs.getInt("ENVIRONMENT", 0)
        set(value) = machinePrefs.edit().putInt("ENVIRONMENT", value).apply()

    val error: String
        get() = machinePrefs.getString("Error", "") ?: ""

    val alarmSerialNumber: Int
        get() = configPrefs.getInt("alarmSerialNumber", 1)

    /**
     * Parsed fresh on each read, so changing the returned list stores nothing until it is assigned
     * back; a null parse result falls back to AlarmClockHelper.createDefaultAlarms.
     */
    var alarmConfigs: MutableList<AlarmConfigEntity>
        get() = JsonUtils.fromJson<MutableList<AlarmConfigEntity>>(configPrefs.getString("alarmConfigDatas", ""), object : TypeToken<ArrayList<AlarmConfigEntity>>() {}.type) ?: AlarmClockHelper.createDefaultAlarms()
        set(value) = configPrefs.edit().putString("alarmConfigDatas", JsonUtils.toJson(value)).apply()

    /**
     * Clears all of config.ini but removes only isFirstOpen from machine.ini, so isFirstOpen reads
     * true again while the other machine flags are kept.
     */
    fun resetPreferences() {
        configPrefs.edit().clear().apply()
        machinePrefs.edit().remove("isFirstOpen").apply()
    }

    /**
     * The default is the stored number plus one: an unset value reads as 1, so the first call
     * stores 2.
     */
    fun setAlarmSerialNumber(serialNumber:Int = alarmSerialNumber + 1) {
        configPrefs.edit().putInt("alarmSerialNumber", serialNumber).apply()
    }

    fun setUnknownSystemError(error: String) {
        machinePrefs.edit().putString("Error", error).apply()
    }

    /**
     * Falls back to a new default MeditationConfigEntity when parsing gives null; as with
     * alarmConfigs, changes are saved only by assigning the value back.
     */
    var meditationConfig: MeditationConfigEntity
        get() = JsonUtils.fromJson<MeditationConfigEntity>(configPrefs.getString("meditationConfig", ""), MeditationConfigEntity::class.java) ?: MeditationConfigEntity()
        set(value) {
            configPrefs.edit().putString("meditationConfig", JsonUtils.toJson(value)).apply()
        }

    val homeSelectedAudioPosition: Int
        get() = configPrefs.getInt("homeSelectedAudioPosition", 0)

    val hasShowHomeListGuide: Boolean
        get() = machinePrefs.getBoolean("hasShowHomeListGuide", false)

    fun setHasShowHomeListGuide(value: Boolean) {
        machinePrefs.edit().putBoolean("hasShowHomeListGuide", value).apply()
    }

    fun setFirstOpen(value: Boolean) {
        machinePrefs.edit().putBoolean("isFirstOpen", value).apply()
    }

    fun setAgreePolicy(value: Boolean) {
        machinePrefs.edit().putBoolean("isAgreePolicy", value).apply()
    }

    /**
     * Unlike resetPreferences, this wipes every machine.ini key, including policy consent and the
     * guide flags.
     */
    fun clearMachineConfig() {
        machinePrefs.edit().clear().apply()
    }

    /**
     * Both guide flags read true until they are set to false.
     */
    var homeClickGuide: Boolean
        get() = machinePrefs.getBoolean("homeClickGuide", true)
        set(value) {
            machinePrefs.edit().putBoolean("homeClickGuide", value).apply()
        }

    var homeSwipeGuide: Boolean
        get() = machinePrefs.getBoolean("homeSwipeGuide", true)
        set(value) {
            machinePrefs.edit().putBoolean("homeSwipeGuide", value).apply()
        }


    var originTimeZone: Int
        get() = machinePrefs.getInt("OriginTimeZone", 8)
        set(value) {
            machinePrefs.edit().putInt("OriginTimeZone", value).apply()
        }

    fun setBatteryAlertShown(isShown: Boolean) {
        machinePrefs.edit().putBoolean("hasShowBatteryAlert", isShown).apply()
    }

    fun getHasShowBatteryAlert(): Boolean = machinePrefs.getBoolean("hasShowBatteryAlert",false)

    fun isAgreePolicy(): Boolean = machinePrefs.getBoolean("isAgreePolicy",false)

    fun isFirstOpen(): Boolean = machinePrefs.getBoolean("isFirstOpen",true)

}
