/*
 * Holds optional click and highlight-drawn callbacks for one highlight, both public and nullable.
 */
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnHighlightDrewListener;

public class HighlightOptions {

    public View.OnClickListener onClickListener;

    public OnHighlightDrewListener onHighlightDrewListener;

}
