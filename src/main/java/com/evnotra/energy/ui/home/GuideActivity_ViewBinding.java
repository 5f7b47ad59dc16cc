/*
 * Binds the complete button to the activity's no-argument onClick through a debouncing listener;
 * unbind detaches the listener and throws if already called.
 */
package com.evnotra.energy.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View viewBtnComplete;

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnComplete, "method 'onClick'");
    viewBtnComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is dropped here, so the handler cannot tell which view fired.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnComplete.setOnClickListener(null);
    viewBtnComplete = null;
  }
}
