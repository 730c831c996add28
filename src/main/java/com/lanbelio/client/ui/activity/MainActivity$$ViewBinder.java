/*
 * ButterKnife binder for MainActivity. bind looks up R.id.content and R.id.tab in the source and
 * casts them into the content and tabWidget fields, failing if either view is missing. unbind
 * nulls both fields, so the activity drops its view references.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

/**
 * Binding for MainActivity's annotated fields.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.tab, "field 'tabWidget'");
        target.tabWidget = finder.castView(view, R.id.tab, "field 'tabWidget'");
    }

    @Override
    public void unbind(T target) {
        target.content = null;
        target.tabWidget = null;
    }
}
