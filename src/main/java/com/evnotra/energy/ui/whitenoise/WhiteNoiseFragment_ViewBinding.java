/*
 * The constructor finds four views in source, stores each and sets a debouncing listener that
 * forwards its click; unbind undoes all of it once, clearing the target field and each listener.
 * The views are required, so if any id is absent from the layout the constructor throws and the
 * views after it stay without listeners.
 */
package com.evnotra.energy.ui.whitenoise;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

/**
 * Sends clicks on four views to the single target.onClick(View), which tells them apart by the
 * view id.
 */
public final class WhiteNoiseFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null there means the bindings were already
   * cleared.
   */
  private WhiteNoiseFragment target;

  private View viewIvBack;

  private View viewIvPlay;

  private View viewIvSettings;

  private View viewIvNoiseSetting;

  public WhiteNoiseFragment_ViewBinding(final WhiteNoiseFragment target, View source) {
    this.target = target;

    View view;
    // Each id must exist in the layout. Otherwise findRequiredView throws, and the later views
    // stay unbound.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    // DebouncingOnClickListener ignores clicks until its posted re-enable runs, so a fast double
    // tap on back or play reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This refers to the final constructor parameter, not the field, so nulling the field does
        // not cut the link; only removing the listener in unbind does.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay, "method 'onClick'");
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSettings, "method 'onClick'");
    viewIvSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNoiseSetting, "method 'onClick'");
    viewIvNoiseSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous class that captured the fragment, so the views no
    // longer keep it reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvSettings.setOnClickListener(null);
    viewIvSettings = null;
    viewIvNoiseSetting.setOnClickListener(null);
    viewIvNoiseSetting = null;
  }
}
