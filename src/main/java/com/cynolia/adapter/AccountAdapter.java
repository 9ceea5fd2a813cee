/*
 * Shows a list of account detail records, one row per MoneyPackB.DetailL, with its notes, price
 * and time. The list passed to the constructor is the backing data itself, so getCount, getItem
 * and getView read whatever it holds when the ListView asks, and a caller that changes it must
 * call notifyDataSetChanged. Rows use the view-holder pattern: child views are looked up once when
 * a row is inflated and then reused through the view's tag.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.MoneyPackB;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    private List<MoneyPackB.DetailL> detailLs=new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    public AccountAdapter(Context context,List<MoneyPackB.DetailL> detailLs){
        this.context=context;
        this.detailLs=detailLs;

        layoutInflater= LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return detailLs.size();
    }

    @Override
    public Object getItem(int i) {
        return detailLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh Holder is built on every call but is kept only when a new row is inflated; for a
        // recycled row it is replaced by the Holder already stored in the tag.
        holder=new Holder();
        if(view==null){
            view=layoutInflater.inflate(R.layout.list_item_account,null);
            holder.nameTV=(TextView)view.findViewById(R.id.nameTV);
            holder.numsTV=(TextView)view.findViewById(R.id.numsTV);
            holder.timeTV=(TextView)view.findViewById(R.id.timeTV);

            view.setTag(holder);
        }else {

            holder=(Holder)view.getTag();
        }


        holder.nameTV.setText(detailLs.get(i).getNotes());
        holder.numsTV.setText(detailLs.get(i).getPrice());
        holder.timeTV.setText(detailLs.get(i).getAddtime());
        return view;
    }
    public class Holder{
        TextView nameTV,numsTV,timeTV;
    }
}
