/*
 * Sends AlarmReceiver's broadcast for one alarm, given as JSON in EXTRA_CONTENT with task id 1005,
 * and follows what it sets off. That covers the notification posted under that id, the next
 * scheduled ring, the MediaPlayer kept in EnergyApplication.players, and the close screen built
 * from the notification's content intent. Timing comes from idling the main looper for fixed
 * durations against the 1000 ms sound set by TestSupport.playAnySound. Whether the app counts as
 * in the foreground is faked through ActivityManager's process list.
 */
package com.evnotra.energy.alarm

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.alarm.AlarmTestSupport.app
import com.evnotra.energy.alarm.AlarmTestSupport.idle
import com.evnotra.energy.receiver.AlarmReceiver
import com.evnotra.energy.ui.alarm.AlarmCloseActivity
import com.evnotra.energy.ui.alarm.entity.AlarmConfigEntity
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.lib.utilandview.utils.JsonUtils
import com.yuanmo.energy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit
import java.util.Calendar.WEDNESDAY

/** The alarm broadcast (AlarmReceiver) and the close screen its notification opens (AlarmCloseActivity). */
@RunWith(RobolectricTestRunner::class)
class AlarmRingTest {
    @Before
    fun setUp() = AlarmTestSupport.setUp()

    @After
    fun tearDown() = AlarmTestSupport.tearDown()

    /**
     * With id 5 the request code is 1005. The alarm uses bowl 2 and rings twice.
     */
    private val alarm = AlarmConfigEntity(id = 5, audioId = 2, bellRingCount = 2)

    private fun ring() {
        app.sendBroadcast(
            Intent(AlarmReceiver.ALARM_ACTION).setClass(app, AlarmReceiver::class.java)
                .putExtra(AlarmReceiver.EXTRA_TITLE, "title")
                .putExtra(AlarmReceiver.EXTRA_CONTENT, JsonUtils.toJson(alarm))
                .putExtra(AlarmReceiver.EXTRA_TASK_ID, 1005)
        )
        // idle() runs the work the receiver posted, such as starting the sound.
        idle()
    }

    /**
     * A single process for the app's package is listed. Its importance, foreground or cached,
     * decides what closing the alarm opens.
     */
    private fun inForeground(foreground: Boolean) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
        listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = if (foreground) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        })
    )

    @Test
    fun broadcastRingsTheBowlAndTheNotificationClosesIt() {
        // 12:01 on a Wednesday falls in the default alarm window.
        AlarmTestSupport.setLocalNow(WEDNESDAY, 12, 1)
        val played = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> played += player }
        ring()

        // The notification id equals the EXTRA_TASK_ID that was sent, 1005.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1005)
        assertEquals(app.getString(R.string.lg_notification_txt), notification.extras.getString(Notification.EXTRA_TEXT))
        // the next ring: 12:05
        assertEquals(12 * 60 + 5L, AlarmTestSupport.minutesFromToday(AlarmTestSupport.triggerOf(5)!!))
        // bowl 2 rings bellRingCount (2) times through the pooled player kept in the players map
        val bowl2 = Uri.parse("android.resource://${app.packageName}/${R.raw.alarm_pahada}")
        // single() also checks that only one player was created.
        assertEquals(DataSource.toDataSource(app, bowl2), played.single().dataSource)
        // The player is stored under the alarm id while it rings.
        val player = EnergyApplication.players[5]!!
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        // At 1500 ms the second of the two 1000 ms rings is still playing.
        assertTrue(played.single().isReallyPlaying)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        // By 2500 ms both rings have ended, and the player has been removed from the map.
        assertNull(EnergyApplication.players[5])

        // it rings again on the same pooled player; the notification opens the close screen
        ring()
        // The second ring reuses the same player instance rather than creating a new one.
        assertSame(player, EnergyApplication.players[5])
        // savedIntent is the Intent the notification's PendingIntent was built from.
        val closeIntent = shadowOf(notification.contentIntent).savedIntent
        val close = Robolectric.buildActivity(AlarmCloseActivity::class.java, closeIntent).setup().get()
        // The close screen shows the current local time.
        assertEquals("12:01", close.findViewById<TextView>(R.id.tvTime).text.toString())
        inForeground(false)
        close.findViewById<TextView>(R.id.btnCloseAlarm).performClick()
        // Closing stops the player and removes it from the map, even though the ring had not yet
        // ended.
        assertFalse(played.last().isReallyPlaying)
        assertNull(EnergyApplication.players[5])
        assertTrue(close.isFinishing)
        // the app was in the background: the main screen opens
        assertEquals(MainActivity::class.java.name, shadowOf(close).nextStartedActivity.component!!.className)

        val again = Robolectric.buildActivity(AlarmCloseActivity::class.java, closeIntent).setup().get()
        inForeground(true)
        again.findViewById<TextView>(R.id.btnCloseAlarm).performClick()
        assertTrue(again.isFinishing)
        // When the app is in the foreground, closing only finishes the screen and starts nothing.
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
