/*
 * Holds one guide layer's settings: a list of HighLight entries, two int values, two Animation
 * objects and a boolean, each read through its own getter.
 */
package com.app.hubert.guide.model;

import android.view.animation.Animation;

import java.util.List;

/**
 * 引导层数据模型
 */

public class GuidePage {

    public List<HighLight> getHighLights() {
        throw null;
    }

    public int a() {
        throw null;
    }

    public int e() {
        throw null;
    }

    public Animation b() {
        throw null;
    }

    public Animation c() {
        throw null;
    }

    public boolean f() {
        throw null;
    }

}
