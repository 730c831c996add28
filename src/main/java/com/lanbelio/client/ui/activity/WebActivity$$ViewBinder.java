/*
 * ButterKnife binder for WebActivity. bind fills the progress bar, web view and app bar fields
 * from required views, so a layout missing any of them fails at bind time. It also wires the title
 * bar's right text to handleOnClick, and unbind clears the three fields.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

/**
 * Binding for WebActivity's annotated fields and its rightOperatorTv click handler.
 */
public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbar'");
        target.mProgressbar = finder.castView(view, R.id.progressbar, "field 'mProgressbar'");
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
        // appBarLayout is stored as a plain View, so no cast is needed.
        target.appBarLayout = view;
        view = finder.findRequiredView(source, R.id.rightOperatorTv, "method 'handleOnClick'");
        // A debouncing listener ignores a click that follows another too closely, so a quick
        // double tap runs handleOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnClick(p0);
            }
        });
    }

    /**
     * The click listener stays on its view; only the field references are dropped.
     */
    @Override
    public void unbind(T target) {
        target.mProgressbar = null;
        target.mWebView = null;
        target.appBarLayout = null;
    }
}
