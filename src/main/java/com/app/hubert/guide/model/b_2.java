package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnHighlightDrewListener;

/**
 * Both fields are public and mutable, and stay null until a caller assigns them.
 */
public class b_2 {

    public View.OnClickListener a;

    public OnHighlightDrewListener b;

}
