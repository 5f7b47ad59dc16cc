/*
 * Wires five views of the fragment to its onClick through debouncing listeners, passing each
 * clicked view. Each view is found in source once, kept in a field, and released in unbind, which
 * removes the listener before dropping the reference so the view stops pointing at the fragment.
 * Construct after inflation and unbind once.
 */
package com.evnotra.energy.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View viewIvBack;

  private View viewTvFeedback;

  private View viewTvPolicy;

  private View viewTvAgreement;

  private View viewTvTitle;

  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent, so every one of the five
    // ids must exist in the layout.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the captured constructor argument rather than the field, so the call keeps working
        // until the listener itself is removed.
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
    view = Utils.findRequiredView(source, R.id.tvTitle, "method 'onClick'");
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Rejects a second unbind, which would otherwise fail on the null fields below.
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
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
  }
}
