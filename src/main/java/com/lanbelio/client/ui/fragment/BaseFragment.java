package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Inflates provideLayout(), binds the ButterKnife fields and unsubscribes added work when the view
 * goes, since that work draws on the view (a new view starts its own).
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    protected abstract int provideLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(provideLayout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Fills the included title bar of a tab page: the title, no back button.
     */
    protected void setTitleBar(View view, String title) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
        view.findViewById(R.id.ui_bar_left).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }
}
