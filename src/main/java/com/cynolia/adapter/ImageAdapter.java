/*
 * Feeds a grid with pictures whose addresses come from PubPicBean entries, loading each one
 * through Glide into the cell's image view. A null list in the constructor leaves the empty
 * default list, so the grid shows no cells instead of failing. Cells come from item_image, and a
 * recycled cell keeps its Holder in the view tag and only gets a new load.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.PubPicBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures from their URLs. The cells take no clicks, so the host grid's item click gets
 * them.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<PubPicBean> picLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public ImageAdapter(Context context, List<PubPicBean> picLs) {
        this.context = context;
        if (picLs != null) {
            this.picLs = picLs;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return picLs.size();
    }

    @Override
    public Object getItem(int i) {
        return picLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_image, null);
            holder.imgView = (ImageView) view.findViewById(R.id.imgView);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // A load is started on every bind. Loading into the same image view replaces the request a
        // recycled cell still had, so the cell ends with its new position's picture.
        Glide.with(context).load(picLs.get(i).getPic()).into(holder.imgView);
        return view;
    }

    public class Holder {
        ImageView imgView;
    }
}
