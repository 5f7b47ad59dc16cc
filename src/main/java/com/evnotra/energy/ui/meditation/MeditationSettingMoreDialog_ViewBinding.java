package com.evnotra.energy.ui.meditation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

/**
 * Sends clicks on tvComplete to target.onClick(View).
 */
public final class MeditationSettingMoreDialog_ViewBinding implements Unbinder {
  private MeditationSettingMoreDialog target;

  private View viewTvComplete;

  public MeditationSettingMoreDialog_ViewBinding(final MeditationSettingMoreDialog target, View source) {
    this.target = target;

    View view;
    // Each id must exist in the layout. Otherwise findRequiredView throws, and the later views
    // stay unbound.
    view = Utils.findRequiredView(source, R.id.tvComplete, "method 'onClick'");
    viewTvComplete = view;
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

    viewTvComplete.setOnClickListener(null);
    viewTvComplete = null;
  }
}
