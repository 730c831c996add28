/*
 * Binds and clears ImageAndVideoActivity's single viewPager field.
 */
package com.lanbelio.client.im.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

/**
 * Binding for ImageAndVideoActivity's annotated field.
 */
@SuppressWarnings("unchecked")
public class ImageAndVideoActivity$$ViewBinder<T extends com.lanbelio.client.im.activity.ImageAndVideoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Fails, naming the field, if the viewpager id is missing, then casts the view to the
        // field's type.
        View view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    }

    @Override
    public void unbind(T target) {
        // Drops the reference to the old pager.
        target.viewPager = null;
    }
}
