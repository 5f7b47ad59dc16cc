package com.evnotra.energy.ui.meditation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

/**
 * Sends clicks on btnCancel and btnSave to target.onClick(View), which tells them apart by the
 * view id.
 */
public final class MeditationSettingIntervalDialog_ViewBinding implements Unbinder {
  private MeditationSettingIntervalDialog target;

  private View viewBtnCancel;

  private View viewBtnSave;

  public MeditationSettingIntervalDialog_ViewBinding(final MeditationSettingIntervalDialog target, View source) {
    this.target = target;

    View view;
    // Each id must exist in the layout. Otherwise findRequiredView throws, and the later views
    // stay unbound.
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
