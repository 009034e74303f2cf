/*
 * Connects a SettingActivity's views to its field and handlers: bind looks up each view by id in
 * the given source, stores the sound switch in target.btnSound, and attaches listeners that
 * forward the switch's checked state and five clicks to the activity's methods. Every lookup is
 * required, so a layout missing any of these ids makes bind fail. unbind clears only the stored
 * switch.
 */
package com.talnoria.newtoeicvoca.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talnoria.newtoeicvoca.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler so that a failed lookup reports
    // everything that depends on this view.
    view = finder.findRequiredView(source, R.id.btnSound, "field 'btnSound' and method 'onCheckedChangedSound'");
    // castView converts the found view to the field's Switch type.
    target.btnSound = finder.castView(view, R.id.btnSound, "field 'btnSound'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Only the new checked state (p1) is passed on; the button argument is dropped.
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChangedSound(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.backButton, "method 'clickBack'");
    // Each click handler uses ButterKnife's debouncing listener, which drops quick repeat clicks
    // so the handler does not run several times in one burst.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickBack();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutMenu2, "method 'clickPushNotiSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickPushNotiSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutMenu3, "method 'clickClearStudy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickClearStudy();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutMenu4, "method 'clickADPushSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickADPushSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutMenu5, "method 'clickMoreApp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickMoreApp();
        }
      });
  }

  /**
   * The listeners stay attached to their views; only the field reference is released.
   */
  @Override public void unbind(T target) {
    target.btnSound = null;
  }
}
