/*
 * Shows task types as checkboxes for a filter, with each row's checked state held by index in the
 * static isSelected map. initDateType fills the map from the flags in Constants.isTypeS, or falls
 * back to selecting only the first type; taskTypeIDS reads the map, returns the checked types' ids
 * joined by commas and saves the flags back to isTypeS for the next initDateType. The list and map
 * are static and replaced by each new adapter, so an init method must run after the constructor
 * and before rows are drawn. No checkbox listener is attached here, so the map changes only
 * through these methods or code that edits it via getIsSelected.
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
 * 任务类型筛选list的adapter
 */

public class TaskScreenAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Static and assigned through this.pubTL in the constructor, so the latest adapter's list is
     * the one the static methods walk.
     */
    private static List<PubTypeBean> pubTL = new ArrayList<>();
    /**
     * Row index to checked flag; each constructor starts an empty map, which stays empty until an
     * init method fills it.
     */
    private static HashMap<Integer, Boolean> isSelected;
    public TaskScreenAdapter(Context context, List<PubTypeBean> pubTL) {
        this.context = context;
        this.pubTL = pubTL;
        layoutInflater = LayoutInflater.from(context);
        isSelected = new HashMap<> ();
    }

    // 初始化isSelected的数据
    public static void initDateType(){
        // Restores the flags saved by taskTypeIDS by index, so they line up only while the type
        // list keeps its order; a type added since has no flag and starts unselected. With
        // nothing saved, only the first type is selected.
        if (!Constants.isTypeS.isEmpty()) {
            for (int i = 0; i < pubTL.size(); i++) {
                getIsSelected().put(i, Boolean.TRUE.equals(Constants.isTypeS.get(i)));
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
    public static void initDateTypeOne() {
        // Resets to first-type-only without touching Constants.isTypeS, so the saved choice
        // remains until the next taskTypeIDS call overwrites it.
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
        // The checkbox state below is unboxed from isSelected, so a missing index throws; a flag
        // is written for every position on each call.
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
        TaskScreenAdapter.isSelected = isSelected;
    }

    public static String taskTypeIDS() {
        String typeId = "";
        String allPId = "";
        for (int i = 0; i < pubTL.size(); i++) {
            // Each index also writes its flag to Constants.isTypeS. For example, ids 3, 5 and 8
            // with rows 0 and 2 checked build "3,8," and save {0: true, 1: false, 2: true}.
            if(getIsSelected().get(i)){
                typeId += pubTL.get(i).getId() + ",";
                Constants.isTypeS.put(i, true);
            } else {
                Constants.isTypeS.put(i, false);
            }
        }
        // Drops the trailing comma, so "3,8," becomes "3,8", and no checked types give "".
        if (typeId.length() - 1 > 0) {
            allPId = typeId.substring(0, typeId.length() - 1);
        }
        return allPId;
    }

    public class Holder {
        public CheckBox checkBox;
    }

}
