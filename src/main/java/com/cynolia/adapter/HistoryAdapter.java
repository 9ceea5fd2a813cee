/*
 * Lists search history entries (HotAHisBean.HistoryL) and shows each entry's keyword as the row
 * title. The caller's list backs the adapter directly, and rows are recycled through a Holder
 * stored in the view's tag.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.HotAHisBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<HotAHisBean.HistoryL> hisL=new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    public HistoryAdapter(Context context, List<HotAHisBean.HistoryL> hisL){
        this.context=context;
        this.hisL=hisL;

        layoutInflater= LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return hisL.size();
    }

    @Override
    public Object getItem(int i) {
        return hisL.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder=new Holder();
        if(view==null){
            // Inflating with a null root ignores the layout_width and layout_height declared on
            // the row's root element.
            view=layoutInflater.inflate(R.layout.list_item_history,null);
            holder.titleTV=(TextView)view.findViewById(R.id.titleTV);
            holder.priceTV=(TextView)view.findViewById(R.id.priceTV);


            view.setTag(holder);
        }else {

            holder=(Holder)view.getTag();
        }

        // The keyword is set on every call, not only after inflation, because a recycled row would
        // otherwise keep the text of the position it showed before.
        holder.titleTV.setText(hisL.get(i).getKeyword());
        return view;
    }
    public class Holder{
        TextView titleTV,priceTV;
    }
}
