/*
 * Callback pair receiving the guide controller after showing and after removal.
 */
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

/**
 * 描述:监听引导界面显示和消失
 */

public interface OnGuideChangedListener {

    void onShowed(Controller guide);

    void onRemoved(Controller guide);

}
