/*
 * Wraps Glide requests for avatars, pictures and chat-bubble images. Every method builds its
 * request through load, which binds it to the view's application context, so requests are not tied
 * to an Activity's lifecycle. Each method then adds placeholders, listeners or transformations
 * before loading into the view. The bubble shape comes from ArrowTransformation, applied after
 * CenterCrop.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.lanbelio.client.R;

/**
 * Image loading through Glide 3.
 */
public class ImgLoader {
    /**
     * Created eagerly; the class holds no state, so one shared instance is enough.
     */
    private static final ImgLoader instance = new ImgLoader();

    public static ImgLoader getInstance() {
        return instance;
    }

    private static DrawableTypeRequest<String> load(String url, ImageView view) {
        return Glide.with(view.getContext().getApplicationContext()).load(url);
    }

    /**
     * An avatar, with the default avatar while loading or when url is empty or fails.
     */
    public void showIcon(String url, ImageView view) {
        showIcon(url, view, R.drawable.avatar_default);
    }

    public void showIcon(String url, ImageView view, int placeholderRes) {
        // dontAnimate skips Glide's default fade-in when the avatar arrives.
        load(url, view).placeholder(placeholderRes).error(placeholderRes).dontAnimate().into(view);
    }

    /**
     * A group's avatar, with the default avatar while loading or when url is empty or fails.
     */
    public void showImg(String url, ImageView view) {
        showImg(url, view, R.drawable.avatar_default);
    }

    /**
     * placeholderRes 0: no placeholder.
     */
    public void showImg(String url, ImageView view, int placeholderRes) {
        // Unlike showIcon, this keeps the default fade-in.
        load(url, view).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /**
     * A chat image of width x height, cropped to a bubble whose arrow points to position
     * ("left" or "right").
     */
    public void showImgWithArrowAndListener(String url, ImageView view, int width, int height, String position, RequestListener<String, GlideDrawable> listener) {
        Context context = view.getContext().getApplicationContext();
        // override decodes at width x height, CenterCrop fills that size, then the bubble mask is
        // cut from the cropped bitmap. Any position other than "left", null included, gives a
        // right-pointing arrow.
        load(url, view).override(width, height)
                .transform(new CenterCrop(context), new ArrowTransformation(context, "left".equals(position)))
                .dontAnimate().listener(listener).into(view);
    }

    public void showImgAndListener(String url, ImageView view, int placeholderColorRes, RequestListener<String, GlideDrawable> listener) {
        // The resource is a color turned into a solid ColorDrawable. No error drawable is set, so
        // on failure only the listener is told.
        load(url, view).placeholder(new ColorDrawable(ContextCompat.getColor(view.getContext(), placeholderColorRes)))
                .listener(listener).into(view);
    }

    /**
     * Rounded rectangle with a small triangle on the left or right side near the top.
     */
    private static class ArrowTransformation extends BitmapTransformation {
        private final boolean left;

        ArrowTransformation(Context context, boolean left) {
            super(context);
            this.left = left;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int w = source.getWidth(), h = source.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            // The pool returns null when it has no matching bitmap to reuse.
            if (result == null) result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            float arrow = Dimensions.dip2px(6), radius = Dimensions.dip2px(5), top = Dimensions.dip2px(12);
            float edge = left ? arrow : w - arrow;
            Path path = new Path();
            path.addRoundRect(new RectF(left ? arrow : 0, 0, left ? w : w - arrow, h), radius, radius, Path.Direction.CW);
            path.moveTo(edge, top);
            path.lineTo(left ? 0 : w, top + arrow);
            path.lineTo(edge, top + 2 * arrow);
            path.close();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawPath(path, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide caches transformed results by this id, so left and right bubbles need
            // different ids or one could be served for the other.
            return "ImgLoader.Arrow." + left;
        }
    }
}
