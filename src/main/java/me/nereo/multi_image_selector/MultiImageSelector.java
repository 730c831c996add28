package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder that opens MultiImageSelectorActivity for a result. The picked images come back under
 * EXTRA_RESULT as an ArrayList of ImageResult.
 */
public class MultiImageSelector {
    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

    private boolean showCamera = true;
    private int count = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;
    private int defaultOri;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /**
     * 1 makes picked images go as originals until the user turns the flag off.
     */
    public MultiImageSelector setDefaultOri(int ori) {
        defaultOri = ori;
        return this;
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int max) {
        count = max;
        return this;
    }

    public MultiImageSelector multi() {
        mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_ORI, defaultOri);
        activity.startActivityForResult(intent, requestCode);
    }
}
