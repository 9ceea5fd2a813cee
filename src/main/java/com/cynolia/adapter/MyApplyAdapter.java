/*
 * Shows the user's applications from applyLs: a picture loaded with Glide, the title, the city and
 * a status label chosen from the status code. A callback can be stored through
 * setOnAddClickListener, and OnClick forwards its type id to it.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.MyApplyBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的报名适配器
 */

public class MyApplyAdapter extends BaseAdapter {
    private Context context;
    private List<MyApplyBean.ApplyL> applyLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    OnLuYongClick onLuYongClick;

    public MyApplyAdapter(Context context, List<MyApplyBean.ApplyL> applyLs) {
        this.context = context;
        this.applyLs = applyLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return applyLs.size();
    }

    @Override
    public Object getItem(int position) {
        return applyLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_myapply, null);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.addrTV = (TextView) convertView.findViewById(R.id.addrTV);
            holder.stateTV = (TextView) convertView.findViewById(R.id.stateTV);
            holder.headImg = (CircularImageOther) convertView.findViewById(R.id.headImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Glide loads into the recycled image view, replacing the request for whatever row the
        // view held before.
        Glide.with(context).load(applyLs.get(position).getPic()).into(holder.headImg);
        holder.titleTV.setText(applyLs.get(position).getTitle());
        holder.addrTV.setText("地点："+applyLs.get(position).getCity());

        // Codes "1" to "11" each map to one label by exact string match. Any other value,
        // including null, matches no branch and leaves stateTV's text unchanged.
        if ("1".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("等待录用");
        }else if ("2".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("接受录用");
        }else if ("3".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("等待结算");
        }else if ("4".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("等待确认");
        }else if ("5".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("等待评价");
        }else if ("6".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("已评价");
        }else if ("7".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("取消报名");
        }else if ("8".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("企业取消");
        }else if ("9".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("未被录用");
        }else if ("10".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("等待到岗");
        }else if ("11".equals(applyLs.get(position).getZtai())){
            holder.stateTV.setText("已经放弃");
        }

        return convertView;
    }

    public class Holder{
        TextView titleTV,addrTV,stateTV;
        CircularImageOther headImg;
    }

    /**
     * Callback that receives the type id of the clicked control.
     */
    public interface OnLuYongClick{
        public void onItemClick(int typeId);
    }
    /**
     * Replaces any listener stored before. OnClick calls it without a null check, so it must be
     * set before any OnClick fires.
     */
    public void setOnAddClickListener(OnLuYongClick onLuYongClick){
        this.onLuYongClick = onLuYongClick;
    }
    /**
     * Holds the type id given at construction and passes it unchanged to onLuYongClick.
     */
    class OnClick implements View.OnClickListener {
        private int typeId;
        private Holder holderC;
        public OnClick(Holder holderC, int typeId) {
            this.holderC = holderC;
            this.typeId = typeId;
        }

        @Override
        public void onClick(View view) {
            onLuYongClick.onItemClick(typeId);
        }
    }
}
