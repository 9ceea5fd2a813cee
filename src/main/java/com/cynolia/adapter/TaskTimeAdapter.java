/*
 * Shows task time options as checkboxes for a filter, with each row's checked state held by index
 * in the static isSelected map. initDateTime fills the map from Constants.isTimeS or selects only
 * the first option; taskTimeIDS returns the checked options' titles, not their ids, joined by
 * commas and saves the flags back to isTimeS. The list and map are static and replaced by each new
 * adapter, so an init method must run after the constructor and before rows are drawn.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cynolia.entity.PubTypeBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 任务时间筛选list的adapter
 */

public class TaskTimeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Static and assigned through this.pubTL in the constructor, so the latest adapter's list is
     * the one the static methods walk.
     */
    private static List<PubTypeBean> pubTL = new ArrayList<>();
    private static HashMap<Integer, Boolean> isSelected;

    public TaskTimeAdapter(Context context, List<PubTypeBean> pubTL) {
        this.context = context;
        this.pubTL = pubTL;
        layoutInflater = LayoutInflater.from(context);
        isSelected = new HashMap<> ();
    }

    // 初始化isSelected的数据
    public static void initDateTime(){
        // Saved flags are copied as stored, so every index of the current list must be present in
        // isTimeS; a missing one puts null, which getView then unboxes.
        if (!Constants.isTimeS.isEmpty()) {
            for (int i = 0; i < pubTL.size(); i++) {
                getIsSelected().put(i, Constants.isTimeS.get(i));
            }
        } else {
            for (int i = 0; i < pubTL.size(); i++) {
                if (i == 0) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }
            }
        }
    }

    // 初始化isSelected的数据
    public static void initDateTimeOne(){
        // Resets to first-option-only without touching Constants.isTimeS, so the saved choice
        // survives until taskTimeIDS runs again.
        for (int i = 0; i < pubTL.size(); i++) {
            if (i == 0) {
                getIsSelected().put(i, true);
            } else {
                getIsSelected().put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return pubTL.size();
    }

    @Override
    public Object getItem(int position) {
        return pubTL.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Holder is made on every call but is discarded when a recycled view already carries
        // one.
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_taskscreen, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 根据isSelected来设置checkbox的选中状况
        holder.checkBox.setChecked(getIsSelected().get(position));

        holder.checkBox.setText(pubTL.get(position).getTitle());

        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        TaskTimeAdapter.isSelected = isSelected;
    }

    public static String taskTimeIDS() {
        String titles = "";
        String allTitles = "";
        for (int i = 0; i < pubTL.size(); i++) {
            // For example, titles A, B and C with rows 1 and 2 checked build "B,C," and save {0:
            // false, 1: true, 2: true} to isTimeS.
            if(getIsSelected().get(i)){
                titles += pubTL.get(i).getTitle() + ",";
                Constants.isTimeS.put(i, true);
            } else {
                Constants.isTimeS.put(i, false);
            }
        }
        // Drops the trailing comma, so "B,C," becomes "B,C", and no checked options give "".
        if (titles.length() - 1 > 0) {
            allTitles = titles.substring(0, titles.length() - 1);
        }
        return allTitles;
    }

    public class Holder {
        public CheckBox checkBox;
    }

}
