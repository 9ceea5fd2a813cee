/*
 * Lists review entries (AssessBean.AssL) with the author's name, text, time, an avatar loaded by
 * Glide and a nested grid of the entry's pictures. For each row, getView builds a new ImageAdapter
 * over that entry's picture list. It also installs a click listener that opens
 * PhotoPreviewActivity with the whole list and the tapped position. assLs and assLsOne both refer
 * to the caller's list, so the caller's changes appear after notifyDataSetChanged.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.AssessBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.PhotoPreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssCommAdapter extends BaseAdapter {
    private List<AssessBean.AssL> assLsOne=new ArrayList<>();
    private Context context;
    private List<AssessBean.AssL> assLs=new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Overwritten on every getView call, so it only holds the adapter of the row bound last; each
     * grid keeps its own adapter through setAdapter.
     */
    ImageAdapter imageAdapter;
    private Holder holder;
    public AssCommAdapter(Context context,List<AssessBean.AssL> assLs){
        this.context=context;
        this.assLs=assLs;
        assLsOne=assLs;
        layoutInflater= LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return assLs.size();
    }

    @Override
    public Object getItem(int i) {
        return assLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        holder=new Holder();
        if(view==null){
            view=layoutInflater.inflate(R.layout.list_item_asscomm,null);
            holder.nameTV=(TextView)view.findViewById(R.id.nameTV);
            holder.contentTV=(TextView)view.findViewById(R.id.contentTV);
            holder.timeTV=(TextView)view.findViewById(R.id.timeTV);
            holder.headImg=(CircularImageOther)view.findViewById(R.id.headImg);
            holder.imageList=(MyGridView)view.findViewById(R.id.imageList);
            view.setTag(holder);
        }else {

            holder=(Holder)view.getTag();
        }


        holder.nameTV.setText(assLs.get(i).getName());
        holder.contentTV.setText(assLs.get(i).getContent());
        holder.timeTV.setText(assLs.get(i).getAddtime());
        // Calling into() on a recycled ImageView makes Glide drop that view's earlier request, so
        // the avatar of the previous entry is not shown.
        Glide.with(context).load(assLs.get(i).getFavicon()).into(holder.headImg);

        imageAdapter=new ImageAdapter(context,assLs.get(i).getPic());
        holder.imageList.setAdapter(imageAdapter);
        holder.imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(context,PhotoPreviewActivity.class);
                // The cast requires the list returned by getPic to be Serializable at runtime;
                // otherwise it throws ClassCastException before the activity starts.
                intent.putExtra("pathArr", (Serializable) assLs.get(i).getPic());
                intent.putExtra("pos",position);
                context.startActivity(intent);
            }
        });
        return view;
    }
    public class Holder{
        TextView nameTV,contentTV,timeTV;
        CircularImageOther headImg;
        MyGridView imageList;
    }
}
