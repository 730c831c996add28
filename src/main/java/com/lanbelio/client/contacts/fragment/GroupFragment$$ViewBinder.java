/*
 * Fills GroupFragment's recyclerView and nodata fields from its inflated view, and clears both
 * again on unbind.
 */
package com.lanbelio.client.contacts.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

/**
 * Binds the views declared by the @Bind annotations on GroupFragment.
 */
public class GroupFragment$$ViewBinder<T extends GroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, when the id is absent rather than returning null,
    // so a layout without these views fails at bind time.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = finder.castView(view, R.id.nodata, "field 'nodata'");
  }

  @Override
  public void unbind(T target) {
    // After unbind both fields are null, so the fragment must not touch them until bind runs
    // again.
    target.recyclerView = null;
    target.nodata = null;
  }
}
