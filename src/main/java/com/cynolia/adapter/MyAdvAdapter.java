/*
 * Shows the user's tags as rows, each with a delete icon that passes its index to
 * MyAdvActivity.deleteTag. The static mPosition marks one row, styled differently and with its
 * delete icon hidden, whose text opens MyAdvActivity.addTagDialog unless the size check refuses.
 * Because mPosition is static, every instance shares it, and it is read only when a row binds.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.gongqianduo.R;
import com.cynolia.http.ToastUtil;
import com.cynolia.pfour.MyAdvActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的标签适配器
 */

public class MyAdvAdapter extends BaseAdapter {
    private Context context;
    private List<String> tagLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * -1 matches no position, so by default no row is styled as the add entry.
     */
    public static int mPosition = -1;

    public MyAdvAdapter(Context context, List<String> tagLs) {
        this.context = context;
        this.tagLs = tagLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tagLs.size();
    }

    @Override
    public Object getItem(int position) {
        return tagLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_myadv, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameTV.setText(tagLs.get(position));
        // Recreated on every bind, so the index handed to deleteTag is the one this view shows
        // now.
        holder.deleteImg.setOnClickListener(new OnClick(holder,1,position));
        // Only the row at mPosition gets the add-dialog click, the white style and a hidden delete
        // icon. Every other row gets the grey style and a visible delete icon.
        if (mPosition == position){
            holder.nameTV.setOnClickListener(new OnClick(holder,0,position));
            holder.nameTV.setBackgroundResource(R.drawable.juback_w);
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.white));
            holder.deleteImg.setVisibility(View.GONE);
        }else {
            holder.nameTV.setBackgroundResource(R.drawable.grayback);
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.reviseDeep));
            holder.deleteImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class Holder{
        TextView nameTV;
        ImageView deleteImg;
    }
    class OnClick implements View.OnClickListener {
        private int typeId,mpos;
        private Holder holderC;

        public OnClick(Holder holderC, int typeId, int pos) {
            this.holderC = holderC;
            this.typeId = typeId;
            this.mpos = pos;
        }

        @Override
        public void onClick(View view) {
            if (typeId==0){
                // The check counts every entry in tagLs, including the row at mPosition. With 11
                // entries the dialog is refused.
                if (tagLs.size()>=11) {
                    ToastUtil.toast(context, "标签不能超过10个");
                } else {
                    MyAdvActivity.addTagDialog();
                }
            }else if (typeId==1){
                // mpos is the index captured when the row was last bound, passed as is.
                MyAdvActivity.deleteTag(mpos);
            }
        }
    }
}
