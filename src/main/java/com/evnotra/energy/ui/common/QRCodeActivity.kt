/*
 * Scans QR codes with the back camera and opens the first http or https link found in the web page
 * host. doBusiness starts the camera at once when permission is already granted; otherwise it
 * requests permission and starts the camera only if the user allows it. Each decoded result
 * reaches onQRCodeRead, and hasNavigated ensures only one link is opened before the activity
 * finishes. onPause stops the camera and onResume starts it again.
 */
package com.evnotra.energy.ui.common

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.PointF
import android.view.View
import androidx.core.content.ContextCompat
import butterknife.OnClick
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.extension.showToastText
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.qr_code_activity.*

/**
 *
 * Desc  扫描二维码
 */
class QRCodeActivity : BaseActivity(), QRCodeReaderView.OnQRCodeReadListener {
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    // The reader can report the same code many times per second, so this flag blocks a second
    // navigation.
    private var hasNavigated = false

    override fun getLayoutId(): Int = R.layout.qr_code_activity

    override fun doBusiness() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startScanning()
        } else {
            requestCameraPermission()
        }
        tvTitle.text = "扫描二维码"
    }

    private fun startScanning() {
        findViewById<QRCodeReaderView>(R.id.qrCodeView).apply {
            setQRDecodingEnabled(true)
            // Refocuses every 2000 ms.
            setAutofocusInterval(2000)
            setBackCamera()
            setOnQRCodeReadListener(this@QRCodeActivity)
            startCamera()
        }
    }

    // The Disposable returned by subscribe is not kept, which this annotation allows.
    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        rxPermissions.request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    startScanning()
                } else {
                    showToastText("已拒绝摄像头权限！")
                }
            }
    }

    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        if (hasNavigated) return
        // Text without an http or https prefix is ignored, and scanning goes on.
        if (!text.isNullOrEmpty() && (text.startsWith("http://") || text.startsWith("https://"))) {
            hasNavigated = true
            CommonActivity.startUrl(this, text)
            finish()
        }
    }


    @OnClick
    fun onClick(view: View?) {
        // Only the back icon is handled here.
        when (view?.id) {
            R.id.ivBack -> {
                finish()
            }
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<QRCodeReaderView>(R.id.qrCodeView).stopCamera()
    }

    override fun onResume() {
        super.onResume()
        findViewById<QRCodeReaderView>(R.id.qrCodeView).startCamera()
    }

}
