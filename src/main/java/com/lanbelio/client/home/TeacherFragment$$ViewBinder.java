/*
 * Fills TeacherFragment's two view fields from the given source, and clears them again on unbind.
 */
package com.lanbelio.client.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

/**
 * Binding for TeacherFragment's annotated fields.
 */
public class TeacherFragment$$ViewBinder<T extends TeacherFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent; castView
        // then casts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
        target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the old views.
        target.swipeToLoadView = null;
        target.recyclerView = null;
    }
}
