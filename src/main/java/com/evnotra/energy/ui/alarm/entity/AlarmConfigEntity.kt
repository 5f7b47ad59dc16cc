/*
 * Holds one alarm's settings as a mutable JsonTag class, with a time window, an interval in
 * minutes, repeat days, a sound, a ring count and an on/off flag. When no id is given, the default
 * reads PreferenceStore.alarmSerialNumber at construction, and the default name joins the
 * lg_alarm_prefix string with that id. Equality and hashing rest on id alone.
 */
package com.evnotra.energy.ui.alarm.entity

import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.entity.JsonTag
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R

/**
 * @Description 闹铃配置实体
 */
class AlarmConfigEntity(
    /** 唯一闹铃ID */
    var id: Int = PreferenceStore.alarmSerialNumber,
    /** 音频ID */
    var audioId: Int = 0,
    /** 开始时间如：10：0 */
    var startTime: String = "10:0",
    /** 结束时间如：18：0 */
    var endTime: String = "18:0",
    /** 间隔时间（分钟为单位如： 5） */
    var intervalTime: Int = 5,
    /** 重复日期逗号分隔（0-6） */
    var repeatDate: String = "0,1,2,3,4,5,6",
    /** 闹钟名称 */
    var alarmName: String = String.format(
        "%s%s",
        EnergyApplication.instance.getString(R.string.lg_alarm_prefix),
        id
    ),
    /** 闹钟是否打开 */
    var isOpen: Boolean = true,
    /**
     * 不循环闹钟（毫秒，开始执行时间）
     */
    var notRepeatDate: Long = 0,
    /**
     * 响铃数量
     */
    var bellRingCount: Int = 1
) : JsonTag {
    override fun equals(other: Any?): Boolean {
        if (other !is AlarmConfigEntity) {
            return false
        }
        // Matching ids make two configs equal even when every other field differs, e.g. two
        // configs with id 3 but different start times; differing ids fall through to Any's
        // reference check.
        return if (id == other.id) {
            true
        } else super.equals(other)
    }

    /**
     * The id alone, as equals compares only the id.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        // Lists every constructor field, since a plain class gets no generated toString.
        return "AlarmConfigEntity(id=$id, audioId=$audioId, startTime=$startTime, endTime=$endTime, intervalTime=$intervalTime, repeatDate=$repeatDate, alarmName=$alarmName, isOpen=$isOpen, notRepeatDate=$notRepeatDate, bellRingCount=$bellRingCount)"
    }
}
