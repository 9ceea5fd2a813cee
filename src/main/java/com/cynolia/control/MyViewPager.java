/*
 * Serves a caller-built list of views as ViewPager pages. The count is the list size, the view at
 * each index is that page, and the view itself is the key object, which isViewFromObject matches
 * by identity.
 */
package com.cynolia.control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Banner pager: one ready-made view per page (the callers build an ImageView for each url).
 */
public class MyViewPager extends PagerAdapter {
    private ArrayList<View> views;
    private Context context;
    private ArrayList<String> urls;

    public MyViewPager(ArrayList<View> views, Context context, ArrayList<String> urls) {
        this.views = views;
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view may still be attached from an earlier instantiation, and addView throws for a
        // view that already has a parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
