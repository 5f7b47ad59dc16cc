/*
 * Attaches debouncing click listeners to four views found in the fragment's root and forwards each
 * click, with its view, to a single onClick on the fragment. The found views are kept in fields so
 * unbind can detach them, which keeps the views from referencing the fragment after teardown.
 * Construction requires all four ids in source.
 */
package com.evnotra.energy.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewIvSettings;

  private View viewLlyAdd;

  private View viewTvOptimizeUse;

  private View viewIvAlarmEdit;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException at bind time; the string names the target method
    // in that message.
    view = Utils.findRequiredView(source, R.id.ivSettings, "method 'onClick'");
    viewIvSettings = view;
    // Rapid repeated taps are dropped before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyAdd, "method 'onClick'");
    viewLlyAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOptimizeUse, "method 'onClick'");
    viewTvOptimizeUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAlarmEdit, "method 'onClick'");
    viewIvAlarmEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second unbind, which would otherwise hit the null fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewIvSettings.setOnClickListener(null);
    viewIvSettings = null;
    viewLlyAdd.setOnClickListener(null);
    viewLlyAdd = null;
    viewTvOptimizeUse.setOnClickListener(null);
    viewTvOptimizeUse = null;
    viewIvAlarmEdit.setOnClickListener(null);
    viewIvAlarmEdit = null;
  }
}
