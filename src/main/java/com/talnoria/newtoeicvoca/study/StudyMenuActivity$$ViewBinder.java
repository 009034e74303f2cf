/*
 * Binds the study menu's views onto a StudyMenuActivity. bind looks up the list view and stores it
 * in the target's field, then attaches debouncing click listeners to the back, guide and
 * guide-close views that call the matching target methods. unbind clears only the list view field,
 * and the click listeners stay on their views.
 */
package com.talnoria.newtoeicvoca.study;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talnoria.newtoeicvoca.R;

public class StudyMenuActivity$$ViewBinder<T extends StudyMenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string passed with each lookup names the binding in the error ButterKnife
    // raises when the id is not found in source.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.backImgBtn, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.guideImgBtn, "method 'clickGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickGuide();
      }
    });
    view = finder.findRequiredView(source, R.id.guideCloseBtn, "method 'clickCloseGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickCloseGuide();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
