/*
 * Shows tickable job-intention entries from item_tag_check and keeps their ticks in a map handed
 * in by the caller, so one row layout serves several lists. The public constructor binds the
 * job-type map from Constants. Subclasses pass their own map through the protected constructor.
 * Construction clears the map, so initJobType, or a subclass's counterpart, must run after the
 * adapter is built. tick fills the map from is_check, and ids reads it back as a comma-joined id
 * string.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cynolia.entity.JobInteBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Job types of the job intention, to tick. The list and the check states are static, as
 * JobTenActivity reaches them through the class; a new adapter replaces them. The check states
 * live in Constants.isJobTypeS. JobAreaAdapter shows the areas the same way.
 */
public class JobInteAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<JobInteBean.InteL> list;
    private HashMap<Integer, Boolean> checks;
    private static List<JobInteBean.InteL> inteLs = new ArrayList<>();

    public JobInteAdapter(Context context, List<JobInteBean.InteL> inteLs) {
        // The static list is set only here, not in the protected constructor, so building a
        // subclass adapter leaves the job-type list untouched.
        this(context, inteLs, Constants.isJobTypeS);
        JobInteAdapter.inteLs = inteLs;
    }

    protected JobInteAdapter(Context context, List<JobInteBean.InteL> list, HashMap<Integer, Boolean> checks) {
        this.list = list;
        this.checks = checks;
        layoutInflater = LayoutInflater.from(context);
        // Clearing the shared map drops the ticks left by an earlier adapter, so every row starts
        // unticked until tick runs.
        checks.clear();
    }

    /**
     * Ticks the entries the user saved before (is_check "1").
     */
    public static void initJobType() {
        tick(inteLs, Constants.isJobTypeS);
    }

    protected static void tick(List<JobInteBean.InteL> list, HashMap<Integer, Boolean> checks) {
        for (int i = 0; i < list.size(); i++) {
            // Each position gets an explicit entry: is_check values "1", "0" and null give true,
            // false and false.
            checks.put(i, "1".equals(list.get(i).getIs_check()));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_tag_check, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.checkBox.setChecked(Boolean.TRUE.equals(checks.get(i)));
        holder.checkBox.setText(list.get(i).getTitle());
        return view;
    }

    public class Holder {
        public CheckBox checkBox;
    }

    /**
     * Static methods are hidden, not overridden, so this always returns the job-type map. The area
     * map must be fetched by calling JobAreaAdapter.getIsSelected by that class name.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return Constants.isJobTypeS;
    }

    /**
     * Ids of the ticked entries joined with commas, e.g. "2,5"; "" when none.
     */
    public static String jobTypeIDS() {
        return ids(inteLs, Constants.isJobTypeS);
    }

    protected static String ids(List<JobInteBean.InteL> list, HashMap<Integer, Boolean> checks) {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            // A position missing from the map counts as unticked. Ticks at positions 0 and 3 with
            // ids 11 and 40 give "11,40", and no ticks give "".
            if (Boolean.TRUE.equals(checks.get(i))) {
                ids += list.get(i).getId() + ",";
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
}
