/*
 * Connects MyWordActivity's layout to the activity. bind finds the word list and six buttons in
 * the given source, stores the list in the activity's listView field, and sends each button's
 * click to the matching activity method. unbind clears only listView, since the click listeners
 * stay with the views.
 */
package com.talnoria.newtoeicvoca.myword;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talnoria.newtoeicvoca.R;

public class MyWordActivity$$ViewBinder<T extends com.talnoria.newtoeicvoca.myword.MyWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the id is missing from the layout, and the
    // description string names the field or method that needed it.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.backImgBtn, "method 'clickBack'");
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession, so a fast
    // double tap reaches clickBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btnDelete, "method 'clickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSelectAll, "method 'clickSelectAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSelectAll();
      }
    });
    view = finder.findRequiredView(source, R.id.btnDeselectAll, "method 'clickDeselectAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDeselectAll();
      }
    });
    view = finder.findRequiredView(source, R.id.btnStudy, "method 'clickStudy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickStudy();
      }
    });
    view = finder.findRequiredView(source, R.id.btnTest, "method 'clickTest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTest();
      }
    });
  }

  /**
   * Only the field is reset because the buttons were never stored on the target.
   */
  @Override public void unbind(T target) {
    target.listView = null;
  }
}
