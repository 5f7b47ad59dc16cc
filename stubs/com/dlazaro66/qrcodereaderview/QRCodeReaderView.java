/*
 * Stands for com.dlazaro66.qrcodereaderview.QRCodeReaderView (QRCodeReaderView, not on Maven Central).
 * The real view drives the camera and decodes QR codes; this small replacement is a plain stand-in
 * view with the members the app calls. It opens no camera and so never reports a read.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    /**
     * Called with the decoded text and the points where the code was found.
     */
    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnQRCodeReadListener onQRCodeReadListener;
    private boolean qrDecodingEnabled = true;
    private long autofocusInterval;
    private boolean backCamera = true;
    private boolean previewing;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener onQRCodeReadListener) {
        this.onQRCodeReadListener = onQRCodeReadListener;
    }

    public void setQRDecodingEnabled(boolean qrDecodingEnabled) {
        this.qrDecodingEnabled = qrDecodingEnabled;
    }

    public void setAutofocusInterval(long autofocusIntervalInMs) {
        this.autofocusInterval = autofocusIntervalInMs;
    }

    public void setBackCamera() {
        backCamera = true;
    }

    public void startCamera() {
        previewing = true;
        invalidate();
    }

    public void stopCamera() {
        previewing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!previewing) {
            return;
        }
        // A square viewfinder frame in the middle, where the camera preview would be.
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
