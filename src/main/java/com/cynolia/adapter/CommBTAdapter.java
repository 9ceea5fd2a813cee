/*
 * Lists review tags as check boxes from item_tag_check and keeps their ticks in a map keyed by
 * position. Screens call initDate to untick every row, flip entries of getIsSelected from their
 * item clicks, and then read tagIDS. getView reads the map on every call, so the box of a recycled
 * row always matches its own position.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cynolia.entity.SystemTagB;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Review tags to tick. The screens toggle Holder.checkBox from their item click and store the
 * state in getIsSelected() by position.
 */
public class CommBTAdapter extends BaseAdapter {
    private Context context;
    private List<SystemTagB.TagL> tagLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Keys are positions in tagLs, not tag ids, so a tick follows whatever tag sits at that
     * position.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public CommBTAdapter(Context context, List<SystemTagB.TagL> tagLs) {
        this.context = context;
        this.tagLs = tagLs;
        layoutInflater = LayoutInflater.from(context);
    }

    // 初始化数据：全部不选
    public void initDate() {
        // Only positions 0 to size-1 are reset, so calling it again after the list grows covers
        // the new rows as well.
        for (int i = 0; i < tagLs.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return tagLs.size();
    }

    @Override
    public Object getItem(int i) {
        return tagLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_tag_check, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // A position with no entry in the map gives null here, and it shows as unticked.
        holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(i)));
        holder.checkBox.setText(tagLs.get(i).getTitle());
        return view;
    }

    public class Holder {
        public CheckBox checkBox;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Ids of the ticked tags joined with commas, e.g. "3,7"; "" when none is ticked.
     */
    public String tagIDS() {
        String tagId = "";
        // Positions are walked in list order, so ids come out in display order, and a position
        // absent from the map counts as unticked.
        for (int i = 0; i < tagLs.size(); i++) {
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                tagId += tagLs.get(i).getId() + ",";
            }
        }
        // The trailing comma is dropped only when something was added: ticks on ids 4 and 9 build
        // "4,9," and then "4,9". With no ticks, substring(0, -1) is never reached.
        if (tagId.length() > 0) {
            tagId = tagId.substring(0, tagId.length() - 1);
        }
        return tagId;
    }
}
