/*
 * Works out when an alarm configuration should next ring and registers that time with AlarmManager
 * as a broadcast to AlarmReceiver. showNotification posts the ring notification and then schedules
 * the following occurrence, so a repeating alarm continues only because each ring schedules the
 * next one. Every alarm is addressed by toRequestCode(id), and scheduleAlarm and cancelAlarm both
 * use it, so they reach the same PendingIntent. computeNextAlarmTime reads "HH:mm" start and end
 * times and steps through that window in intervalTime minutes. It returns 0 when no ring is left,
 * and for a finished one-time alarm it also switches the alarm off in PreferenceStore.
 */
package com.evnotra.energy.ui.alarm

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.SparseArray
import androidx.core.app.NotificationCompat
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.receiver.AlarmReceiver
import com.evnotra.energy.state.Code
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.util.Logger
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.lib.utilandview.utils.JsonUtils
import com.evnotra.lib.utilandview.utils.TimeUtil
import com.yuanmo.energy.R
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.floor

object AlarmUtil {

    /**
     * Fetched lazily and used by cancelPendingAlarm; scheduleAlarm looks up its own instance
     * instead.
     */
    private val alarmManager by lazy {
        EnergyApplication.getContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }
    /**
     * Held in memory only; after a restart cancelPendingAlarm rebuilds the PendingIntent from its
     * request code and action.
     */
    private val pendingIntents = SparseArray<PendingIntent>()

    /**
     * The PendingIntent keeps the same request code, action and class on every call, so
     * FLAG_UPDATE_CURRENT refreshes its extras and AlarmManager replaces any alarm already set for
     * it instead of adding a second one.
     */
    fun scheduleAlarm(alarmInfo: AlarmConfigEntity) {
        val ctx = EnergyApplication.getContext()
        val time = computeNextAlarmTime(alarmInfo)
        // A result of 0 means there is no further ring, so nothing is registered and nothing is
        // cancelled.
        if (time == 0L) return
        var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        Logger.logInfo("闹钟将于" + dateFormat.format(time) + "响起")

        // For example, alarm id 5 gives request code 1005.
        val taskID = toRequestCode(alarmInfo.id)
        val title = ctx.getString(R.string.app_name_translate)
        val pendingIntent = createAlarmPendingIntent(ctx, title, alarmInfo, taskID)
        // Cached so that cancelPendingAlarm can cancel without rebuilding the intent; each
        // reschedule overwrites the entry for its request code.
        pendingIntents.put(taskID, pendingIntent)

        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; the window lets delivery
        // fall up to 10 ms after time.
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, time, 10, pendingIntent)
    }

    /**
     * 计算下次闹钟时间, 同时关闭一次性闹钟
     *  0 代表闹钟不存在
     */
    private fun computeNextAlarmTime(alarmInfo: AlarmConfigEntity): Long {
        // Both calendars start at the current moment and then take the configured hour and minute,
        // with seconds set to zero; startTime and endTime must be "HH:mm", or split and toInt
        // throw.
        val curStartCal = Calendar.getInstance()
        val curEndCal = Calendar.getInstance()
        val startParts = alarmInfo.startTime.split(":")
        val startHH = startParts[0].toInt()
        val startMM = startParts[1].toInt()
        curStartCal[Calendar.HOUR_OF_DAY] = startHH
        curStartCal[Calendar.MINUTE] = startMM
        curStartCal[Calendar.SECOND] = 0
        val endParts = alarmInfo.endTime.split(":")
        val endHH = endParts[0].toInt()
        val endMM = endParts[1].toInt()
        curEndCal[Calendar.HOUR_OF_DAY] = endHH
        curEndCal[Calendar.MINUTE] = endMM
        curEndCal[Calendar.SECOND] = 0
        val intervalTime = alarmInfo.intervalTime
        val nowTime = System.currentTimeMillis()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0-6 indices used in
        // repeatDate.
        val nowDay = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1 //0-6，0周日
        val repeatDate = alarmInfo.repeatDate

        //是否是一次性的
        val onlyOnce = repeatDate.isEmpty()

        //选择星期的数组大小==7 为每天
        val dayCodes = repeatDate.split(",")
        // Any seven entries count as daily; which days they are is not checked.
        val isEveryDay = dayCodes.size == 7 //每天

        if (onlyOnce) {
            //只打一次
            //先判断今天是否在noRepeatDate内
            val notRepeatSecond = (alarmInfo.notRepeatDate / 1000).toInt()
            val nowSecond = (nowTime / 1000).toInt()
            if (TimeUtil.isSameDay(notRepeatSecond, nowSecond)) {
                //存在
                if (nowTime < curStartCal.timeInMillis) {
                    //未开始
                    return curStartCal.timeInMillis
                }
                //当前时间大于等于开始时间,计算
                val between = (nowTime - curStartCal.timeInMillis) / (1000 * 60).toFloat()
                // Example with start 08:00, interval 10 and now 08:25: between is 25.0, floor(2.5)
                // + 1 = 3, so the next ring is 08:30. At exactly 08:20, floor gives 2 and the
                // result is still 08:30, so a slot that falls on now is skipped.
                val roundMinute = floor(between / intervalTime).toInt() + 1
                val addTime = roundMinute * intervalTime
                curStartCal.add(Calendar.MINUTE, addTime)
                //下次时间大于结束时间，停掉闹钟
                if (curStartCal.timeInMillis > curEndCal.timeInMillis) {
                    //未在开始结束时间之间
                    alarmInfo.isOpen = false
                    // Writes the closed state back at the entity's position, which indexOf finds
                    // through equals, then saves the list and posts Code(index) on EventBus; index
                    // is -1 when there is no match.
                    val configs = PreferenceStore.alarmConfigs
                    val index = configs.indexOf(alarmInfo)
                    if (index != -1) {
                        configs[index] = alarmInfo
                    }
                    PreferenceStore.alarmConfigs = configs
                    EventBus.getDefault().post(Code(index))
                    return 0
                } else {
                    return curStartCal.timeInMillis
                }
            }
            // A one-time date still ahead is scheduled at that date's start time.
            if (alarmInfo.notRepeatDate > nowTime) {
                //不存在
                val nextStartCal = Calendar.getInstance()
                // The day comes from notRepeatDate and the time of day from startTime.
                nextStartCal.timeInMillis = alarmInfo.notRepeatDate
                nextStartCal[Calendar.HOUR_OF_DAY] = startHH
                nextStartCal[Calendar.MINUTE] = startMM
                nextStartCal[Calendar.SECOND] = 0
                return nextStartCal.timeInMillis
            }
            // A one-time date that has already passed gives no alarm.
            return 0
        }
        /**
         * 每天，或指定日期
         */
        if (isEveryDay) {
            //是否小于开始时间
            if (nowTime < curStartCal.timeInMillis) {
                // The current time is before today's window, so the alarm rings at today's start.
                return curStartCal.timeInMillis
            }
            //大于最后时间  取第二天的开始时间
            if (nowTime > curEndCal.timeInMillis) {
                // Today's window has already ended, so the alarm rings at the same start time
                // tomorrow.
                curStartCal.add(Calendar.DAY_OF_MONTH, 1)
                return curStartCal.timeInMillis
            }

            //当前时间大于等于开始时间,计算
            val between = (nowTime - curStartCal.timeInMillis) / (1000 * 60).toFloat()
            val roundMinute = floor(between / intervalTime).toInt() + 1
            val addTime = roundMinute * intervalTime
            // Uses the same slot stepping as the one-time case, for example 08:25 with interval 10
            // gives 08:30.
            curStartCal.add(Calendar.MINUTE, addTime)
            // A slot past the end rolls over to tomorrow's start; a fresh calendar is used because
            // curStartCal has already been moved forward.
            if (curStartCal.timeInMillis > curEndCal.timeInMillis) {
                //未在开始结束时间之间 ->去第二天
                val nextStartCal = Calendar.getInstance()
                nextStartCal[Calendar.HOUR_OF_DAY] = startHH
                nextStartCal[Calendar.MINUTE] = startMM
                nextStartCal[Calendar.SECOND] = 0
                nextStartCal.add(Calendar.DAY_OF_MONTH, 1)
                return nextStartCal.timeInMillis
            }
            return curStartCal.timeInMillis
        }

        //指定日期 先获取 相隔的天数
        if (onlyOnce) {
            return 0
        }

        //转int数组
        val days = dayCodes.map { it.toInt() }.toIntArray()
        // Gives the number of days until the next listed day after today, from 1 to 7; it is
        // computed even when today is listed so it can be used once today's window is over.
        val nextDay = nextDayDelta(days, nowDay)
        Logger.logInfo("nextDay: $nextDay")
        //是否有今天
        if (dayCodes.contains(nowDay.toString())) {
            //当前时间大于等于开始时间,计算
            if (nowTime < curStartCal.timeInMillis) {
                //未开始
                return curStartCal.timeInMillis
            }
            //大于最后时间  取下一个重复日的开始时间
            if (nowTime > curEndCal.timeInMillis) {
                // Example: listed days 1,3,5 with today 5 and its window over give nextDay 3,
                // which is Monday at the start time.
                curStartCal.add(Calendar.DAY_OF_MONTH, nextDay)
                return curStartCal.timeInMillis
            }
            val between = (nowTime - curStartCal.timeInMillis) / (1000 * 60).toFloat()
            val roundMinute = floor(between / intervalTime).toInt() + 1
            val addTime = roundMinute * intervalTime
            curStartCal.add(Calendar.MINUTE, addTime)
            if (curStartCal.timeInMillis > curEndCal.timeInMillis) {
                //未在开始结束时间之间 ->取最近的一天
                val nextStartCal = Calendar.getInstance()
                nextStartCal[Calendar.HOUR_OF_DAY] = startHH
                nextStartCal[Calendar.MINUTE] = startMM
                nextStartCal[Calendar.SECOND] = 0
                nextStartCal.add(Calendar.DAY_OF_MONTH, nextDay)
                return nextStartCal.timeInMillis
            }
            return curStartCal.timeInMillis
        } else {
            // Today is not listed, so the alarm goes to the next listed day at the start time.
            curStartCal.add(Calendar.DAY_OF_MONTH, nextDay)
            return curStartCal.timeInMillis
        }
    }

    /**
     * Posts a notification that opens AlarmCloseActivity when tapped, then calls scheduleAlarm
     * with the same alarmInfo to set up the next occurrence.
     */
    fun showNotification(
        context: Context,
        title: String,
        alarmInfo: AlarmConfigEntity,
        taskId: Int,
    ) {
        Logger.logInfoWithTag("showNotification", "通知：title=$title, alarmInfo=$alarmInfo")
        val content = context.getString(R.string.lg_notification_txt)
        // 点击跳转通知
        val closeIntent = AlarmCloseActivity.newIntent(context, alarmInfo, System.currentTimeMillis())
        // Request code taskId keeps one content intent per alarm; FLAG_UPDATE_CURRENT replaces its
        // extras with the latest alarmInfo and timestamp.
        val contentIntent = PendingIntent.getActivity(
            context,
            taskId,
            closeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        //显示通知
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id is taskId as a string, so each alarm gets a channel of its own.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, taskId.toString())
        builder.setContentTitle(context.getString(R.string.app_name_translate))
        builder.setContentText(content)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setAutoCancel(true)
        // The pattern waits 0 ms, vibrates 3000 ms, pauses 1000 ms, then vibrates 2000 ms.
        builder.setVibrate(longArrayOf(0, 3000, 1000, 2000))
        builder.setContentIntent(contentIntent)

        val notification = builder.build()
        // Notification channels exist from Android O onward; creating a channel with an id that
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                taskId.toString(),
                context.getString(R.string.app_name_translate),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }
        // A taskId of 0 gets an id from the clock's millisecond remainder, in the range 0-999.
        val id = if (taskId == 0) {
            (System.currentTimeMillis() % 1000).toInt()
        } else {
            taskId
        }
        notificationManager.notify(id, notification)
        //执行下一次闹钟
        scheduleAlarm(alarmInfo)
    }

    // 取消闹钟事件
    fun cancelAlarm(alarmId: Int) {
        // Applies the same id-to-request-code mapping as scheduleAlarm, so it cancels the alarm
        // that scheduleAlarm set.
        cancelPendingAlarm(toRequestCode(alarmId))
    }

    /** 取消闹钟  */
    fun cancelPendingAlarm(taskID: Int) {
        Logger.logInfo("取消闹钟: $taskID")
        // Falls back to rebuilding the intent with the same request code, action and class;
        // PendingIntent matching ignores extras, and FLAG_NO_CREATE returns null rather than
        // creating one when none exists.
        val pendingIntent = pendingIntents[taskID] ?: PendingIntent.getBroadcast(
            EnergyApplication.getContext(),
            taskID,
            Intent(AlarmReceiver.ALARM_ACTION).setClass(EnergyApplication.getContext(), AlarmReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE
        )
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * Packs the title, the entity as JSON and the request code into the broadcast for
     * AlarmReceiver.
     */
    private fun createAlarmPendingIntent(
        ctx: Context,
        title: String?,
        entity: AlarmConfigEntity,
        taskID: Int
    ): PendingIntent {
        val notificationIntent = Intent(AlarmReceiver.ALARM_ACTION)
        notificationIntent.setClass(ctx, AlarmReceiver::class.java)
        notificationIntent.putExtra(AlarmReceiver.EXTRA_TITLE, title)
        notificationIntent.putExtra(AlarmReceiver.EXTRA_CONTENT, JsonUtils.toJson(entity))
        notificationIntent.putExtra(AlarmReceiver.EXTRA_TASK_ID, taskID)
        // Assigning flags replaces any earlier ones; this flag lets the broadcast reach the app
        // even while it is in the stopped state.
        notificationIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        return PendingIntent.getBroadcast(
            ctx,
            taskID,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun toRequestCode(alarmId: Int): Int {
        return alarmId + 1000
    }

    // 二分查找下一个重复日，返回与今天相隔的天数
    private fun nextDayDelta(days: IntArray, today: Int): Int {
        // Upper-bound search: i ends at the first index whose day is greater than today, or at
        // size when there is none; days must be sorted in ascending order.
        var i = 0
        var j = days.size - 1

        while (i <= j) {
            val k = i + (j - i) / 2

            if (days[k] <= today) {
                i = k + 1
            } else {
                j = k - 1
            }
        }

        // i % size wraps past the end to the first listed day. Example: days [1,3,5] with today 5
        // gives i = 3, which wraps to 0 and day 1; 1 - 5 = -4, plus 7 gives 3. A list with only
        // today, such as [2] on day 2, gives 0 and becomes 7.
        val nextRepeatDay = days[i % days.size]
        // Sunday (0) comes after every other day, so the gap is 7 - today; for example, today 6
        // gives 1.
        return if (nextRepeatDay == 0) {
            7 - today
        } else {
            nextRepeatDay - today
        }.let { day ->
            if (day <= 0) day + 7 else day
        }
    }
}
