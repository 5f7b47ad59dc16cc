/*
 * Writes info and error log lines tagged with the calling file name and prefixed by [method:line].
 * Every public method first checks isEnabled, which returns false, so each call returns before any
 * stack trace is built.
 */
package com.evnotra.energy.util

import android.util.Log

object Logger {
    private var fileName = ""
    private var methodName = ""
    private var lineNumber = 0

    private fun isEnabled(): Boolean {
        return false
    }

    private fun recordCaller(sElements: Array<StackTraceElement>) {
        // Index 0 is the logging method that created the Throwable, so index 1 is its caller.
        fileName = sElements[1].fileName
        methodName = sElements[1].methodName
        lineNumber = sElements[1].lineNumber
    }

    private fun formatMessage(message: String): String {
        return "[$methodName:$lineNumber]$message"
    }

    fun logInfo(message: String) {
        if (!isEnabled()) return
        recordCaller(Throwable().stackTrace)
        Log.i(fileName, formatMessage(message))
    }

    fun logInfoWithTag(tag: String?, message: String) {
        if (!isEnabled()) return
        recordCaller(Throwable().stackTrace)
        Log.i(tag ?: fileName, formatMessage(message))
    }

    fun logError(message: String) {
        if (!isEnabled()) return
        recordCaller(Throwable().stackTrace)
        Log.e(fileName, formatMessage(message))
    }
}
