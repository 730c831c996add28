/*
 * Binds the search screen's views and listeners for ButterKnife, and binding must happen before
 * the activity touches any bound field. `bind` looks up each view in `source` through the finder,
 * stores it in a field on the target and hooks up callbacks. Clicks go to `handleClick` and text
 * edits go to `onTextChanged`. `unbind` drops the stored view references.
 */
package com.lanbelio.client.courseware.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class UserOrGroupSearchActivity$$ViewBinder<T extends UserOrGroupSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails binding when the id is absent from the layout. The description string
    // is only used in that error message.
    view = finder.findRequiredView(source, R.id.back_img, "field 'back_img' and method 'handleClick'");
    target.back_img = finder.castView(view, R.id.back_img, "field 'back_img'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another one,
    // so a double tap runs `handleClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchText' and method 'onTextChanged'");
    target.searchText = finder.castView(view, R.id.search_view, "field 'searchText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.search_type, "field 'search_type'");
    target.search_type = finder.castView(view, R.id.search_type, "field 'search_type'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'no_data'");
    target.no_data = finder.castView(view, R.id.no_data, "field 'no_data'");
    // These three views are bound for clicks only and get no field. All four clickable views share
    // `handleClick`, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_operation, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_user, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_group, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.back_img = null;
    target.searchText = null;
    target.search_type = null;
    target.recyclerView = null;
    target.no_data = null;
  }
}
