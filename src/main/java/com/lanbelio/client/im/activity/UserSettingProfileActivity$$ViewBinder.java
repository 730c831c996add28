/*
 * Connects the see_chat_file view to the target's handleClick through a debouncing click listener;
 * unbinding leaves the listener in place.
 */
package com.lanbelio.client.im.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class UserSettingProfileActivity$$ViewBinder<T extends UserSettingProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks the view; the text names the method in that
    // error.
    view = finder.findRequiredView(source, R.id.see_chat_file, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
