/*
 * ButterKnife binder for MeFragment. bind looks up each required view in the fragment's view,
 * casts the nine field views into their fields, and gives one shared debouncing listener to the
 * clickable views. Every tap reaches target.click with the tapped view, and unbind nulls all nine
 * fields.
 */
package com.lanbelio.client.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

/**
 * Binding for MeFragment's annotated fields; icon_iv, set_ll, change_ll and leave route to click.
 */
public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A single listener instance serves every clickable view, so click must tell them apart by
        // the view it receives, for example by its id.
        View.OnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        };
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        // The description names both the field and the method; it is used in the error raised when
        // the view is missing.
        view = finder.findRequiredView(source, R.id.icon_iv, "field 'icon' and method 'click'");
        target.icon = finder.castView(view, R.id.icon_iv, "field 'icon'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.name_tv, "field 'name_tv'");
        target.name_tv = finder.castView(view, R.id.name_tv, "field 'name_tv'");
        view = finder.findRequiredView(source, R.id.des_tv, "field 'des_tv'");
        target.des_tv = finder.castView(view, R.id.des_tv, "field 'des_tv'");
        view = finder.findRequiredView(source, R.id.type_icon, "field 'type_icon'");
        target.type_icon = finder.castView(view, R.id.type_icon, "field 'type_icon'");
        view = finder.findRequiredView(source, R.id.icon_new, "field 'iconNew'");
        target.iconNew = finder.castView(view, R.id.icon_new, "field 'iconNew'");
        view = finder.findRequiredView(source, R.id.leave, "field 'leave' and method 'click'");
        target.leave = finder.castView(view, R.id.leave, "field 'leave'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.activate_icon, "field 'activate_icon'");
        target.activate_icon = finder.castView(view, R.id.activate_icon, "field 'activate_icon'");
        view = finder.findRequiredView(source, R.id.version_tip, "field 'versionTip'");
        target.versionTip = finder.castView(view, R.id.version_tip, "field 'versionTip'");
        // set_ll and change_ll have no field: they are looked up only to attach the listener.
        view = finder.findRequiredView(source, R.id.set_ll, "method 'click'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.change_ll, "method 'click'");
        view.setOnClickListener(click);
    }

    /**
     * Listeners stay attached; clearing the fields drops the fragment's hold on the views of a
     * destroyed hierarchy.
     */
    @Override
    public void unbind(T target) {
        target.content = null;
        target.icon = null;
        target.name_tv = null;
        target.des_tv = null;
        target.type_icon = null;
        target.iconNew = null;
        target.leave = null;
        target.activate_icon = null;
        target.versionTip = null;
    }
}
