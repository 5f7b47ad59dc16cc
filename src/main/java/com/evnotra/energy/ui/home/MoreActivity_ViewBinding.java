/*
 * Wires four views of the activity to its onClick, each behind a debouncing listener that forwards
 * the clicked view, so the activity distinguishes them by the passed view. Views are looked up
 * once at construction, held in fields, and released by unbind, which must be called at most once.
 */
package com.evnotra.energy.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class MoreActivity_ViewBinding implements Unbinder {
  private MoreActivity target;

  private View viewIvBack;

  private View viewTvFeedback;

  private View viewTvPolicy;

  private View viewTvAgreement;

  public MoreActivity_ViewBinding(final MoreActivity target, View source) {
    this.target = target;

    View view;
    // Lookup throws IllegalStateException if this id is absent from source, stopping the binding
    // before later views are wired.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFeedback, "method 'onClick'");
    viewTvFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPolicy, "method 'onClick'");
    viewTvPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAgreement, "method 'onClick'");
    viewTvAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran; without this check the null fields below would throw
    // instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvFeedback.setOnClickListener(null);
    viewTvFeedback = null;
    viewTvPolicy.setOnClickListener(null);
    viewTvPolicy = null;
    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
  }
}
