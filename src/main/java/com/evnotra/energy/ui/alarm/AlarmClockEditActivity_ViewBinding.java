/*
 * Connects eight clickable views of the alarm editing screen to the activity's single onClick,
 * passing the clicked view so the handler can tell them apart, and wraps each in a debouncing
 * listener. Each looked-up view is kept in a field so unbind can later detach exactly those
 * listeners. Build it once after the layout is inflated and unbind it once on teardown.
 */
package com.evnotra.energy.ui.alarm;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuanmo.energy.R;

public final class AlarmClockEditActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as the marker that bindings were already released.
   */
  private AlarmClockEditActivity target;

  private View viewIvBack;

  private View viewTvStartTime;

  private View viewTvEndTime;

  private View viewAcvPlaybackInterval;

  private View viewAcvBellCount;

  private View viewAcvRepeatDate;

  private View viewAcvAlarmName;

  private View viewIvSave;

  public AlarmClockEditActivity_ViewBinding(AlarmClockEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming onClick if the id is missing from
    // source, so a layout without this view fails here rather than on click.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the constructor parameter, not the field, so nulling the field in unbind
        // does not stop this; removing the listener does.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStartTime, "method 'onClick'");
    viewTvStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndTime, "method 'onClick'");
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.acvPlaybackInterval, "method 'onClick'");
    viewAcvPlaybackInterval = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.acvBellCount, "method 'onClick'");
    viewAcvBellCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.acvRepeatDate, "method 'onClick'");
    viewAcvRepeatDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.acvAlarmName, "method 'onClick'");
    viewAcvAlarmName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSave, "method 'onClick'");
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching each listener drops the captured target reference the view would otherwise keep.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvStartTime.setOnClickListener(null);
    viewTvStartTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewAcvPlaybackInterval.setOnClickListener(null);
    viewAcvPlaybackInterval = null;
    viewAcvBellCount.setOnClickListener(null);
    viewAcvBellCount = null;
    viewAcvRepeatDate.setOnClickListener(null);
    viewAcvRepeatDate = null;
    viewAcvAlarmName.setOnClickListener(null);
    viewAcvAlarmName = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
  }
}
