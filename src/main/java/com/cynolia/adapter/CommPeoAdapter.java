/*
 * Lists people (SignStuBean.SStuL) with an avatar, a name and labelled sex and age. The backing
 * list is a static field, so constructing a second CommPeoAdapter also replaces the list seen by
 * every existing instance. getView reuses inflated rows through the Holder in the view's tag and
 * rebinds all four views on every call.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.SignStuBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.List;

public class CommPeoAdapter extends BaseAdapter {
    private Context context;
    private static List<SignStuBean.SStuL> sstuLs=new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    public CommPeoAdapter(Context context, List<SignStuBean.SStuL> sstuLs){
        this.context=context;
        // Assigning the static field here means getCount of any older instance now reports the
        // size of this list.
        CommPeoAdapter.sstuLs=sstuLs;

        layoutInflater= LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return sstuLs.size();
    }

    @Override
    public Object getItem(int i) {
        return sstuLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder=new Holder();
        if(view==null){
            view=layoutInflater.inflate(R.layout.list_item_commpeo,null);
            holder.nameTV=(TextView)view.findViewById(R.id.nameTV);

            holder.sexTV=(TextView)view.findViewById(R.id.sexTV);
            holder.ageTV=(TextView)view.findViewById(R.id.ageTV);
            holder.headImg=(CircularImageOther)view.findViewById(R.id.headImg);

            view.setTag(holder);
        }else {

            holder=(Holder)view.getTag();
        }
        // Calling into() again on a recycled ImageView makes Glide cancel that view's earlier
        // load, so the row ends up with this person's picture.
        Glide.with(context).load(sstuLs.get(i).getFavicon()).into(holder.headImg);
        holder.nameTV.setText(sstuLs.get(i).getName());
        holder.sexTV.setText("性别："+sstuLs.get(i).getSex());
        // The age is turned into text by string concatenation after the label, so this line works
        // whatever type getAge returns.
        holder.ageTV.setText("年龄："+sstuLs.get(i).getAge());
        return view;
    }
    public class Holder{
        TextView nameTV,sexTV,ageTV;
        CircularImageOther headImg;
    }
}
