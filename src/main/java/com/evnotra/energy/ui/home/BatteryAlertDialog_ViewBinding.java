/*
 * Routes the dialog's cancel and setting buttons to one onClick on the dialog, passing the clicked
 * view so the handler picks the action by id. Both buttons are found in source at construction and
 * kept so unbind can detach their listeners; unbind is allowed once.
 */
package com.evnotra.energy.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class BatteryAlertDialog_ViewBinding implements Unbinder {
  private BatteryAlertDialog target;

  private View viewBtnCancel;

  private View viewBtnSetting;

  public BatteryAlertDialog_ViewBinding(BatteryAlertDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'onClick'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag, so this null check catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
  }
}
