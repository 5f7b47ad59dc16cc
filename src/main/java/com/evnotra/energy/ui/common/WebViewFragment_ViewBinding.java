/*
 * Attaches one debouncing click listener to the back view inside the fragment's root and forwards
 * clicks, with the view, to the fragment's onClick. unbind removes that listener so the view no
 * longer holds the fragment, and throws if called a second time.
 */
package com.evnotra.energy.ui.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  private View viewIvBack;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
