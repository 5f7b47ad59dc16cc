/*
 * Callback receiving an inflated guide layout view together with its controller.
 */
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {

    void onLayoutInflated(View view, Controller guide);
}
