/*
 * Binds CodeJoinGroupActivity's five view fields from the given source and clears them on unbind.
 */
package com.lanbelio.client.im.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

/**
 * Binding for CodeJoinGroupActivity's annotated fields.
 */
@SuppressWarnings("unchecked")
public class CodeJoinGroupActivity$$ViewBinder<T extends com.lanbelio.client.im.activity.CodeJoinGroupActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each lookup fails, naming the field, if its id is missing from the source.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // passwordView and listRV are cast to their declared field types; the three View fields
        // take the found view as is.
        view = finder.findRequiredView(source, R.id.grid_password, "field 'passwordView'");
        target.passwordView = finder.castView(view, R.id.grid_password, "field 'passwordView'");
        target.groupChooseV = finder.findRequiredView(source, R.id.groupChoose, "field 'groupChooseV'");
        target.groupFrameV = finder.findRequiredView(source, R.id.groupFrame, "field 'groupFrameV'");
        target.closeV = finder.findRequiredView(source, R.id.close, "field 'closeV'");
        view = finder.findRequiredView(source, R.id.list, "field 'listRV'");
        target.listRV = finder.castView(view, R.id.list, "field 'listRV'");
    }

    @Override
    public void unbind(T target) {
        // Unbind nulls every field bound above, so the activity keeps no references to the old
        // views.
        target.passwordView = null;
        target.groupChooseV = null;
        target.groupFrameV = null;
        target.closeV = null;
        target.listRV = null;
    }
}
