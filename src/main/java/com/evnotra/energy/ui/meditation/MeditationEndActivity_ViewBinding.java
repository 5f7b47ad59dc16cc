package com.evnotra.energy.ui.meditation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

/**
 * Sends clicks on btnFinish and btnAgain to target.onClick(View), which tells them apart by the
 * view id.
 */
public final class MeditationEndActivity_ViewBinding implements Unbinder {
  private MeditationEndActivity target;

  private View viewBtnFinish;

  private View viewBtnAgain;

  public MeditationEndActivity_ViewBinding(final MeditationEndActivity target, View source) {
    this.target = target;

    View view;
    // Each id must exist in the layout. Otherwise findRequiredView throws, and the later views
    // stay unbound.
    view = Utils.findRequiredView(source, R.id.btnFinish, "method 'onClick'");
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAgain, "method 'onClick'");
    viewBtnAgain = view;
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

    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
    viewBtnAgain.setOnClickListener(null);
    viewBtnAgain = null;
  }
}
