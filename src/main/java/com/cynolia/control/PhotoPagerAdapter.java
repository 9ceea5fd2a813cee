/*
 * Creates one full-screen ImageView per PubPicBean on demand and loads its picture URL into it
 * with Glide. Each page gets a touch listener that records the latest touch coordinates and a
 * click listener that hands them to the PhotoViewClickListener. The listener is read only at tap
 * time, so it can be set after pages already exist.
 */
package com.cynolia.control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.PubPicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo pages, one ImageView per PubPicBean. A tap on a photo goes to the listener.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself.
     */
    private List<PubPicBean> paths = new ArrayList<>();
    private PhotoViewClickListener listener;

    public PhotoPagerAdapter(Context context, List<PubPicBean> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built on every request and removed in destroyItem, so no page view is
        // reused.
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(paths.get(position).getPic()).into(imageView);
        // The tap point is kept from the touch so the listener gets it, as a photo view would.
        final float[] point = new float[2];
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                point[0] = event.getX();
                point[1] = event.getY();
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs. The stored point is therefore the last event before the click, where
                // the finger lifted.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (listener != null) {
                    listener.OnPhotoTapListener(v, point[0], point[1]);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }
}
