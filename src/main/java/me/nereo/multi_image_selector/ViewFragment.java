/*
 * Full-screen pager preview of one folder's images, where the current image can be chosen or
 * unchosen and marked as original. setFolder must run before the view is created, because
 * onViewCreated builds the pager from mImages and defaultPosition. Selection state lives on the
 * shared Image objects. Each change is mirrored into the host MultiImageSelectorActivity's
 * indicator and result list.
 */
package me.nereo.multi_image_selector;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import me.nereo.multi_image_selector.bean.Folder;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.photoview.PhotoView;

public class ViewFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Folder folder;
    /**
     * The same list object as folder.images, so choosed and isOri changes are visible to anything
     * holding that folder.
     */
    private List<Image> mImages;
    private ImagePagerAdapter pagerAdapter;
    private int defaultPosition;
    public static final String TAG = ViewFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_view_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPager();
    }

    /**
     * folder must be non-null. defaultIndex must lie in 0..size-1, because onPageSelected later
     * calls mImages.get with it directly.
     */
    public void setFolder(Folder folder, int defaultIndex) {
        this.folder = folder;
        this.mImages = folder.images;
        this.defaultPosition = defaultIndex;
    }

    public Folder getFolder() {
        return folder;
    }

    private void initViewPager() {
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(defaultPosition);
        // At the default position 0 the pager is already on that page, so it may report no
        // selection. The explicit call keeps the host's chosen indicator in step.
        onPageSelected(defaultPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Image image = mImages.get(position);
        getMyActivity().setChoosed(image.choosed);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Flips the current image's flag via setChoosed and returns the negated old value. For
     * example, if choosed was true, it calls setChoosed(false) and returns false.
     */
    public boolean setChoosed() {
        int position = viewPager.getCurrentItem();
        Image image = mImages.get(position);
        boolean choosed = image.choosed;
        setChoosed(!choosed);
        return !choosed;
    }

    public void setChoosed(boolean choosed) {
        // Choosing is refused while the host reports isMax; unchoosing is always allowed.
        if(!choosed || !getMyActivity().isMax()) {
            int position = viewPager.getCurrentItem();
            Image image = mImages.get(position);
            image.choosed = choosed;
            getMyActivity().setChoosed(image.choosed);
            if(image.choosed) {
                getMyActivity().addToResultList(image.path, image.isOri);
            }else {
                //取消选中时同时取消原图
                setOri(false);
                getMyActivity().removeFromResultList(image.path);
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the current image chosen and updates the indicator, without the isMax check or any
     * result-list change.
     */
    public void onlyShowChoosed() {
        int position = viewPager.getCurrentItem();
        Image image = mImages.get(position);
        image.choosed = true;
        getMyActivity().setChoosed(image.choosed);
    }

    /**
     * Records the new flag by passing the path and flag to addToResultList.
     */
    public void setOri(boolean isOri) {
        int position = viewPager.getCurrentItem();
        Image image = mImages.get(position);
        image.isOri = isOri;
        getMyActivity().addToResultList(image.path, image.isOri);
    }

    public boolean isCurrentChoosed() {
        int position = viewPager.getCurrentItem();
        Image image = mImages.get(position);
        return image.choosed;
    }

    /**
     * The host must be a MultiImageSelectorActivity, or the cast throws ClassCastException.
     */
    private MultiImageSelectorActivity getMyActivity() {
        return (MultiImageSelectorActivity) getContext();
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflated without a parent and attached by hand below, which the pager then removes
            // in destroyItem.
            View view = layoutInflater.inflate(R.layout.mis_view_pic_item, null, false);
            final PhotoView imageView = (PhotoView) view.findViewById(R.id.pic);
            Image image = mImages.get(position);
            Glide.with(getContext()).load(image.path).placeholder(R.drawable.mis_default_error).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false afterwards lets Glide set the loaded drawable into the
                    // PhotoView itself.
                    imageView.setImageBitmap(null);
                    return false;
                }
            }).into(imageView);
            container.addView(view);
            return view;
        }
    }
}
