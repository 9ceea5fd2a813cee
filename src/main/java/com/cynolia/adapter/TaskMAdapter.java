/*
 * Lists the user's published tasks, each row showing a picture, title, city and a status image
 * chosen by the task's job status string. A row is inflated only when no recycled view is given;
 * its views are cached in a Holder kept as the view's tag, and each call rebinds the picture,
 * texts and status image for the item at that position. The list is kept by reference from the
 * constructor.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.entity.TaskMBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 我的发布adapter
 */

public class TaskMAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Replaced in the constructor by the caller's list, which is not copied.
     */
    private List<TaskMBean.TaskML> taskMLs = new ArrayList<>();

    public TaskMAdapter(Context context, List<TaskMBean.TaskML> taskMLs) {
        this.context = context;
        this.taskMLs = taskMLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return taskMLs.size();
    }

    @Override
    public Object getItem(int position) {
        return taskMLs.get(position);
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
            convertView = layoutInflater.inflate(R.layout.list_item_taskm, null);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.addrTV = (TextView) convertView.findViewById(R.id.addrTV);
            holder.headImg = (CircularImageOther) convertView.findViewById(R.id.headImg);
            holder.statesImg = (ImageView) convertView.findViewById(R.id.statesImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // xUtils binds the picture URL to the round image and loads it asynchronously; xUtils must
        // have been initialised before any row is drawn.
        x.image().bind(holder.headImg, taskMLs.get(position).getPic());

        holder.titleTV.setText(taskMLs.get(position).getTitle());
        holder.addrTV.setText("地点：" + taskMLs.get(position).getCity());

        // Statuses "1" and "7" share img_t01, "6" maps to img_t05 and "5" to img_t06. Any other
        // value sets no image, so a recycled row keeps the background of its previous item.
        if ("1".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t01);
        } else if ("2".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t02);
        } else if ("3".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t03);
        } else if ("4".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t04);
        } else if ("6".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t05);
        } else if ("5".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t06);
        } else if ("7".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t01);
        } else if ("8".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t08);
        } else if ("9".equals(taskMLs.get(position).getJob_status())) {
            holder.statesImg.setBackgroundResource(R.mipmap.img_t09);
        }

        // The status image is set as the view's background, not its source drawable.
        return convertView;
    }

    public class Holder {
        CircularImageOther headImg;
        TextView titleTV;
        TextView addrTV;
        ImageView statesImg;
    }

}
