/*
 * Hooks four views in the fragment's layout to the fragment's onClick, each through a debouncing
 * listener that passes the clicked view, so the fragment has to branch on the view id inside
 * onClick. Views are stored as they are found so unbind can release them. unbind must follow
 * construction and run only once.
 */
package com.evnotra.energy.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class DevMoreFragment_ViewBinding implements Unbinder {
  private DevMoreFragment target;

  private View viewIvBack;

  private View viewTvErrorInfo;

  private View viewTvSwitchEnvironment;

  private View viewTvQrCode;

  public DevMoreFragment_ViewBinding(DevMoreFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the captured constructor argument, so the call reaches the fragment even after the
        // field is cleared, until the listener is removed.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvErrorInfo, "method 'onClick'");
    viewTvErrorInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSwitchEnvironment, "method 'onClick'");
    viewTvSwitchEnvironment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQrCode, "method 'onClick'");
    viewTvQrCode = view;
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

    // Clearing listeners before nulling fields keeps the views from holding the fragment after
    // teardown.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvErrorInfo.setOnClickListener(null);
    viewTvErrorInfo = null;
    viewTvSwitchEnvironment.setOnClickListener(null);
    viewTvSwitchEnvironment = null;
    viewTvQrCode.setOnClickListener(null);
    viewTvQrCode = null;
  }
}
