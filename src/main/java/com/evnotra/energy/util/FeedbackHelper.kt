package com.evnotra.energy.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.yuanmo.energy.R

object FeedbackHelper {

    /**
     * Opens the mail app with a feedback mail whose subject names the app; the user fills in the
     * rest. Nothing happens when no mail app is installed.
     */
    fun sendFeedbackEmail(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_translate))
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
