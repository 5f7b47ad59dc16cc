/*
 * The constructor finds three views in source, stores each and attaches a debouncing listener that
 * forwards the click; unbind reverses this once, nulling the target field and removing each
 * listener so the views no longer reach the activity.
 */
package com.evnotra.energy.ui.meditation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

/**
 * Sends clicks on ivClose, btnBegin and ivMore to target.onClick(View), which tells them apart by
 * the view id.
 */
public final class MeditationSettingTimeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; null means the bindings are already cleared.
   */
  private MeditationSettingTimeActivity target;

  private View viewIvClose;

  private View viewBtnBegin;

  private View viewIvMore;

  public MeditationSettingTimeActivity_ViewBinding(final MeditationSettingTimeActivity target, View source) {
    this.target = target;

    View view;
    // Each id must exist in the layout. Otherwise findRequiredView throws, and the later views
    // stay unbound.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
    // DebouncingOnClickListener drops clicks until its posted re-enable runs, so a fast double tap
    // on close or begin calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener uses the final constructor parameter rather than the field, so it keeps the
        // activity alive until unbind removes the listener.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBegin, "method 'onClick'");
    viewBtnBegin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMore, "method 'onClick'");
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener releases the captured activity from the view.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBtnBegin.setOnClickListener(null);
    viewBtnBegin = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
  }
}
