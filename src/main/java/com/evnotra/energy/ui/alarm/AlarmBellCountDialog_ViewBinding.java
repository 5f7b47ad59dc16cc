/*
 * Connects the cancel and save buttons in the dialog's root view to the dialog's onClick, passing
 * the clicked view so one handler can tell them apart, and undoes that in unbind. The constructor
 * needs an inflated view holding both ids, and unbind may be called just once.
 */
package com.evnotra.energy.ui.alarm;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class AlarmBellCountDialog_ViewBinding implements Unbinder {
  private AlarmBellCountDialog target;

  private View viewBtnCancel;

  private View viewBtnSave;

  public AlarmBellCountDialog_ViewBinding(AlarmBellCountDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is absent from source.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    viewBtnSave = view;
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

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
