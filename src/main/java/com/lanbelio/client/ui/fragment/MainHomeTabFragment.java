/*
 * Home tab page: inflates ui_home_tab, titles it with the app name and places a TeacherFragment
 * for the current studio id in ui_home_container.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.home.TeacherFragment;
import com.lanbelio.client.util.GlobalConstants;

/**
 * 首页: the title bar over the school's home images grid (TeacherFragment).
 */
public class MainHomeTabFragment extends BaseFragment {

    @Override
    protected int provideLayout() {
        return R.layout.ui_home_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.app_name));
        // The fragment is added only when the container is empty, so a restored child fragment is
        // not stacked twice. commitAllowingStateLoss lets the commit run even after state was
        // saved.
        if (getChildFragmentManager().findFragmentById(R.id.ui_home_container) == null) {
            TeacherFragment teacherFragment = TeacherFragment.newInstance(GlobalConstants.Studioid);
            getChildFragmentManager().beginTransaction().add(R.id.ui_home_container, teacherFragment).commitAllowingStateLoss();
        }
    }
}
