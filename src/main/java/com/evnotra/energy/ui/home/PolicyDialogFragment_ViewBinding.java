/*
 * Connects four clickable views of the dialog fragment to its single onClick, forwarding the
 * clicked view through debouncing listeners so a fast double tap yields one call. The views are
 * found once in source and kept in fields; unbind detaches each listener and clears the fields,
 * and may run only once after construction.
 */
package com.evnotra.energy.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class PolicyDialogFragment_ViewBinding implements Unbinder {
  private PolicyDialogFragment target;

  private View viewTvAgreement;

  private View viewTvPolicy;

  private View viewTvCancel;

  private View viewTvConfirm;

  public PolicyDialogFragment_ViewBinding(PolicyDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks the id.
    view = Utils.findRequiredView(source, R.id.tvAgreement, "method 'onClick'");
    viewTvAgreement = view;
    // Each listener is a separate instance but all forward to the same handler, which must switch
    // on the view id.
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
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConfirm, "method 'onClick'");
    viewTvConfirm = view;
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
    // Nulling target first marks the binding as cleared before the listeners are detached.
    target = null;

    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
    viewTvPolicy.setOnClickListener(null);
    viewTvPolicy = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
