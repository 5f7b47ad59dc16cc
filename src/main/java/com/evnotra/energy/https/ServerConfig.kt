/*
 * Picks the web hosts from a fixed environment number and builds page URLs on them. Object
 * properties initialize in declaration order, so sourceBaseUrl and mobileBaseUrl exist before
 * feedbackUrl and appAliveUrl append their paths. isOwnPage matches a URL by prefix against both
 * bases.
 */
package com.evnotra.energy.https

import com.evnotra.energy.util.PreferenceStore

object ServerConfig {
    /**
     * 环境：
     * 测试环境 1
     * 内嵌环境 2
     * 线上环境 3
     */
    val environment = 3
    val bzdevDomain = "devsite.example"
    val seeditDomain = "stagesite.example"
    val evnotraDomain = "mainsite.example"

    init {
        PreferenceStore.environment
    }

    private val sourceBaseUrl = when (environment) {
        2 -> "https://source.online.${seeditDomain}/"
        3 -> "https://source.appsite.example/"
        else -> "https://source.office.${bzdevDomain}/"
    }
    /**
     * Only environment 3 gets the app host, and in that case the mobile and source bases are the
     * same string.
     */
    val mobileBaseUrl = when (environment) {
        3 -> "https://source.appsite.example/"
        else -> "https://m.office.${bzdevDomain}/"
    }

    /**
     * The app's own pages: those under its source or mobile host.
     */
    fun isOwnPage(url: String?) = url != null && (url.startsWith(sourceBaseUrl) || url.startsWith(mobileBaseUrl))

    //用户反馈页面
    val feedbackUrl = "${sourceBaseUrl}activity/energyalarm/feedback/"
    val appAliveUrl = "${mobileBaseUrl}activity/energyalarm/appalive/"
}
