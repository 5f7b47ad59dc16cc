/*
 * Shrinks ViewPager2 pages as they move off center, scaling linearly from full size at position 0
 * down to scale at distance 1, and shifts the pivot toward the inner edge so side pages lean
 * toward the middle.
 */
package com.evnotra.energy.ui.alarm;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class ScalePageTransformer implements ViewPager2.PageTransformer {
  private float scale = 0.78f;

  public ScalePageTransformer(float min) {
    this.scale = min;
  }

  public ScalePageTransformer() {
  }

  @Override
  public void transformPage(View page, float position) {
    //① 页面宽度
    int w = page.getWidth();
    //② 缩放中心设为页面中心
    page.setPivotY(page.getHeight() >> 1);
    page.setPivotX(w >> 1);
    // =======  缩放  ==========
    //③ 设置Page的缩放系数
    if (position >= 1) {
      // 右侧的page
      page.setPivotX(0);
      page.setScaleX(scale);
      page.setScaleY(scale);
    } else if (position < -1) { // 左侧的page
      page.setScaleX(scale);
      page.setScaleY(scale);
      page.setPivotX(w);
    } else if (position <= 1) { // [-1,1)
      if (position < 0) {  // [-1,0)
        // With scale 0.78 and position -0.5: factor is 0.78 + 0.5 × 0.22 = 0.89 and the pivot sits
        // at 0.75 of the width.
        float factor = scale + (1 + position) * (1 - scale);
        page.setScaleX(factor);
        page.setScaleY(factor);
        page.setPivotX(w * (0.5f + 0.5f * -position));
      } else {  // [0,1)
        float factor = scale + (1 - position) * (1 - scale);
        page.setScaleX(factor);
        page.setScaleY(factor);
        page.setPivotX(w * 0.5f * (1 - position));
      }
    }
  }
}
