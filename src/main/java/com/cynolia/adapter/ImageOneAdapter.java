/*
 * Shows picked local pictures in a grid through the xUtils image binder, and renders the literal
 * entry "addImg" as the add button from the app's assets. The adapter keeps the caller's list, so
 * changes the caller makes to it show once the grid redraws. The marker may sit at any position,
 * since each cell checks its own entry.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynolia.gongqianduo.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures (local paths). The entry "addImg" is the add cell; the host handles its
 * tap.
 */
public class ImageOneAdapter extends BaseAdapter {
    private Context context;
    private List<String> imgLists = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public ImageOneAdapter(Context context, List<String> imgLists) {
        this.context = context;
        this.imgLists = imgLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgLists.size();
    }

    @Override
    public Object getItem(int i) {
        return imgLists.get(i);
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
        // The entry is compared by value, so a path counts as the marker only when it is exactly
        // "addImg".
        if ("addImg".equals(imgLists.get(i))) {
            x.image().bind(holder.imgView, "assets://img_add_4x.png");
        } else {
            // The picker shades the cached picture of a picked photo, so it is decoded anew here.
            x.image().bind(holder.imgView, imgLists.get(i), new ImageOptions.Builder().setUseMemCache(false).build());
        }
        return view;
    }

    public class Holder {
        ImageView imgView;
    }
}
