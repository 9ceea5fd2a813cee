/*
 * Binds a list of recruit records to rows built from list_item_recruit, one row per element, each
 * showing six labelled fields. A row is inflated only when no recycled view is passed in; its six
 * TextViews are then cached in a Holder stored as the view's tag, and every call rewrites all six
 * texts from the element at that position. The list is kept by reference, so the caller's edits
 * show after the adapter is told its data changed.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.RecruitBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 招工记录
 */

public class RecruitAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * The constructor replaces this empty list with the caller's list, which is kept rather than
     * copied, so getCount and getItem read whatever the caller's list holds now.
     */
    private List<RecruitBean.RecL> recLs = new ArrayList<>();

    public RecruitAdapter(Context context, List<RecruitBean.RecL> recLs) {
        this.context = context;
        this.recLs = recLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return recLs.size();
    }

    @Override
    public Object getItem(int position) {
        return recLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it follows the position rather than the record when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new Holder is made on every call but is discarded when a recycled view supplies the
        // one in its tag.
        holder = new Holder();
        if (convertView == null) {
            // With a null parent, the layout parameters on the row layout's root are not applied
            // when inflating.
            convertView = layoutInflater.inflate(R.layout.list_item_recruit, null);
            holder.orderNumTV = (TextView) convertView.findViewById(R.id.orderNumTV);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.recPeoTV = (TextView) convertView.findViewById(R.id.recPeoTV);
            holder.allPriceTV = (TextView) convertView.findViewById(R.id.allPriceTV);
            holder.salTV = (TextView) convertView.findViewById(R.id.salTV);
            holder.workTimeTV = (TextView) convertView.findViewById(R.id.workTimeTV);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // All six texts are set on every call, so a recycled row never keeps text from the record
        // it showed before.
        holder.orderNumTV.setText("订单号：" + recLs.get(position).getNumber());
        holder.timeTV.setText("时间：" + recLs.get(position).getAddtime());
        holder.recPeoTV.setText("招工人数：" + recLs.get(position).getRenshu());
        holder.allPriceTV.setText("总金额：" + recLs.get(position).getTotal_price());
        holder.salTV.setText("人员薪资：" + recLs.get(position).getPrice());
        holder.workTimeTV.setText("工作时间：" + recLs.get(position).getShijian());


        return convertView;
    }

    public class Holder {
        TextView orderNumTV;
        TextView timeTV;
        TextView recPeoTV;
        TextView allPriceTV;
        TextView salTV;
        TextView workTimeTV;
    }

}
