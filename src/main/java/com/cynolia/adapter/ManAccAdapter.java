/*
 * Lists saved accounts or contacts from manLs, each with a phone, a name, a default marker and a
 * delete action. A whoId of "2" switches the phone and name labels to the account wording and the
 * default label to the address wording. Any other whoId, including null, uses the contact wording.
 * Marker and delete clicks pass the row's item id to ManageZFBActivity.setAccOrPeo and
 * deleteAccOrPeo.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.entity.ManageAccB;
import com.cynolia.gongqianduo.R;
import com.cynolia.pfour.ManageZFBActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付宝账号管理适配器
 */

public class ManAccAdapter extends BaseAdapter {
    private Context context;
    private List<ManageAccB.ManL> manLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    private String whoId;

    public ManAccAdapter(Context context, List<ManageAccB.ManL> manLs,String whoId) {
        this.context = context;
        this.manLs = manLs;
        this.whoId = whoId;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return manLs.size();
    }

    @Override
    public Object getItem(int position) {
        return manLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_manacc, null);
            holder.accTV = (TextView) convertView.findViewById(R.id.accTV);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.markTV = (TextView) convertView.findViewById(R.id.markTV);
            holder.deleteTV = (TextView) convertView.findViewById(R.id.deleteTV);
            holder.markImg = (ImageView) convertView.findViewById(R.id.markImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both listeners are rebound on every call with the current position, because a recycled
        // row may have shown another item. Type 0 is the marker and type 1 is delete.
        holder.markImg.setOnClickListener(new OnClick(holder,0,position));
        holder.deleteTV.setOnClickListener(new OnClick(holder,1,position));

        if ("2".equals(whoId)){
            holder.accTV.setText("支付宝账号："+manLs.get(position).getPhone());
            holder.nameTV.setText("支付宝姓名："+manLs.get(position).getName());
        }else {
            holder.accTV.setText("联系人手机："+manLs.get(position).getPhone());
            holder.nameTV.setText("联系人姓名："+manLs.get(position).getName());
        }
        // Only the exact string "0" counts as not default; null or any other value shows the
        // checked image. Example: is_default "1" with whoId "2" gives the checked image and the
        // default-address label.
        if ("0".equals(manLs.get(position).getIs_default())){
            holder.markImg.setBackgroundResource(R.mipmap.img_check01_w);
            holder.markTV.setText("设置默认");
        }else {
            holder.markImg.setBackgroundResource(R.mipmap.img_check01_y);
            if ("2".equals(whoId)) {
                holder.markTV.setText("默认地址");
            }else {
                holder.markTV.setText("默认联系人");
            }
        }
        return convertView;
    }

    public class Holder{
        TextView accTV,nameTV,markTV,deleteTV;
        ImageView markImg;
    }
    class OnClick implements View.OnClickListener {
        private int typeId,mPos;
        private Holder holderC;

        public OnClick(Holder holderC, int typeId,int pos) {
            this.holderC = holderC;
            this.typeId = typeId;
            this.mPos = pos;
        }

        @Override
        public void onClick(View view) {
            // The item id is read from manLs at click time using the position captured at bind.
            // Type ids other than 0 and 1 do nothing.
            if (typeId==0){
                ManageZFBActivity.setAccOrPeo(manLs.get(mPos).getId());
            }else if (typeId==1){
                ManageZFBActivity.deleteAccOrPeo(manLs.get(mPos).getId());
            }
        }
    }
}
