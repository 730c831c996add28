/*
 * ButterKnife binder that assigns nodata and recyclerView on a CommonContactActivity from its
 * views, and nulls them again in unbind.
 */
package com.lanbelio.client.contacts.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

/**
 * Binds the views declared by the @Bind annotations on CommonContactActivity.
 */
public class CommonContactActivity$$ViewBinder<T extends CommonContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent and names the field in the message, so a layout
    // lacking either view fails at bind time.
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = finder.castView(view, R.id.nodata, "field 'nodata'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.nodata = null;
    target.recyclerView = null;
  }
}
