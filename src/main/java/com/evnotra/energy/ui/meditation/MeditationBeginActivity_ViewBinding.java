/*
 * The constructor finds three views in source, keeps each in a field and gives it a debouncing
 * click listener; unbind undoes this a single time, clearing the target field and each listener so
 * the views stop holding the activity.
 */
package com.evnotra.energy.ui.meditation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

/**
 * Sends clicks on tvPause, tvContinue and tvFinish to target.onClick(View), which tells them
 * apart by the view id.
 */
public final class MeditationBeginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MeditationBeginActivity target;

  private View viewTvPause;

  private View viewTvContinue;

  private View viewTvFinish;

  public MeditationBeginActivity_ViewBinding(final MeditationBeginActivity target, View source) {
    this.target = target;

    View view;
    // Each id must exist in the layout. Otherwise findRequiredView throws, and the later views
    // stay unbound.
    view = Utils.findRequiredView(source, R.id.tvPause, "method 'onClick'");
    viewTvPause = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a
    // double tap within one frame reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This target is the captured final constructor parameter, not the field, so clearing the
        // field in unbind does not stop it; that is why unbind also removes each listener.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvContinue, "method 'onClick'");
    viewTvContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFinish, "method 'onClick'");
    viewTvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Setting the listener to null drops the anonymous listener and with it the activity it
    // captured.
    viewTvPause.setOnClickListener(null);
    viewTvPause = null;
    viewTvContinue.setOnClickListener(null);
    viewTvContinue = null;
    viewTvFinish.setOnClickListener(null);
    viewTvFinish = null;
  }
}
