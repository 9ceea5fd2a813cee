/*
 * Fills a list with one row per WRecOneB.WorkRL entry, using list_item_workrone. Each row shows
 * the entry's add time, its company name and its job name. It keeps the caller's list by reference
 * and reuses row views through a Holder held in each view's tag. It does not reload the views on
 * every bind.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.WRecOneB;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

public class WorkROneAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor always overwrites this initial list, and a null argument makes getCount and
     * getView throw.
     */
    private List<WRecOneB.WorkRL> workRLs = new ArrayList<>();
    private Holder holder;

    public WorkROneAdapter(Context context, List<WRecOneB.WorkRL> workRLs) {
        this.context = context;
        this.workRLs = workRLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return workRLs.size();
    }

    @Override
    public Object getItem(int position) {
        return workRLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new Holder();
        // findViewById runs only for newly inflated rows; recycled rows take their Holder from the
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_workrone, null);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.orderNumTV = (TextView) convertView.findViewById(R.id.orderNumTV);
            holder.companyTV = (TextView) convertView.findViewById(R.id.companyTV);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each bind rewrites every shown field, so no text from an earlier row is left behind.
        holder.timeTV.setText(workRLs.get(position).getAddtime());
        holder.companyTV.setText(workRLs.get(position).getCompany_name());
        // The view with id orderNumTV shows the job name here, with no label added.
        holder.orderNumTV.setText(workRLs.get(position).getJobNname());

        return convertView;
    }

    public class Holder {
        TextView timeTV, priceTV, orderNumTV, companyTV;

    }
}
