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
 * Areas of the job intention, to tick. The list and the check states are static, as
 * JobTenActivity reaches them through the class; a new adapter replaces them. The check states
 * live in Constants.isJobAreaS.
 */
public class JobAreaAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    private static List<JobInteBean.InteL> inteLs = new ArrayList<>();

    public JobAreaAdapter(Context context, List<JobInteBean.InteL> inteLs) {
        this.context = context;
        JobAreaAdapter.inteLs = inteLs;
        layoutInflater = LayoutInflater.from(context);
        Constants.isJobAreaS.clear();
    }

    /**
     * Ticks the entries the user saved before (is_check "1").
     */
    public static void initJobArea() {
        for (int i = 0; i < inteLs.size(); i++) {
            Constants.isJobAreaS.put(i, "1".equals(inteLs.get(i).getIs_check()));
        }
    }

    @Override
    public int getCount() {
        return inteLs.size();
    }

    @Override
    public Object getItem(int i) {
        return inteLs.get(i);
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
        holder.checkBox.setChecked(Boolean.TRUE.equals(Constants.isJobAreaS.get(i)));
        holder.checkBox.setText(inteLs.get(i).getTitle());
        return view;
    }

    public class Holder {
        public CheckBox checkBox;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return Constants.isJobAreaS;
    }

    /**
     * Ids of the ticked entries joined with commas, e.g. "2,5"; "" when none.
     */
    public static String jobAreaIDS() {
        String ids = "";
        for (int i = 0; i < inteLs.size(); i++) {
            if (Boolean.TRUE.equals(Constants.isJobAreaS.get(i))) {
                ids += inteLs.get(i).getId() + ",";
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
}
