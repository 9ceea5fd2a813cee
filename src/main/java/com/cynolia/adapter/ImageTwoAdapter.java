/*
 * Shows a grid of picked photo paths with a delete button on each; an item equal to "addImg" is
 * drawn as an add-picture placeholder instead. Images are loaded through xUtils. A tap on a delete
 * button calls MyLifePicActivity.removePic with that row's position. The adapter keeps a reference
 * to the caller's list, so the grid reflects edits to that list once notifyDataSetChanged runs.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynolia.gongqianduo.R;
import com.cynolia.pfour.MyLifePicActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageTwoAdapter extends BaseAdapter {
    int width;
int height;
    private Context context;
    private List<String> imgLists=new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    public ImageTwoAdapter(Context context, List<String> imgLists){
        this.context=context;
        this.imgLists=imgLists;

        layoutInflater= LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return imgLists.size();
    }

    @Override
    public Object getItem(int i) {
        return imgLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder=new Holder();
        if(view==null){
            view=layoutInflater.inflate(R.layout.list_item_imagetwo,null);
            holder.imgView=(ImageView)view.findViewById(R.id.imgView);
            holder.deleteImg=(ImageView)view.findViewById(R.id.deleteImg);
        
            view.setTag(holder);
        }else {

            holder=(Holder)view.getTag();
        }
        // A new listener is attached on every bind so that the captured position always matches
        // the row being shown, even when the view was recycled from another position.
        holder.deleteImg.setOnClickListener(new OnClick(holder,0,i));
        if("addImg".equals(imgLists.get(i))){
            x.image().bind(holder.imgView, "assets://img_add_4x.png");
            // The placeholder has nothing to remove, so its delete button is hidden. The else
            // branch shows it again, in case this recycled row held the placeholder before.
            holder.deleteImg.setVisibility(View.GONE);
        }else{
            // The picker shades the cached picture of a picked photo, so it is decoded anew here.
            x.image().bind(holder.imgView,imgLists.get(i), new ImageOptions.Builder().setUseMemCache(false).build());
            holder.deleteImg.setVisibility(View.VISIBLE);
        }
        return view;
    }
    public class Holder{
        ImageView imgView,deleteImg;
        
    }
    class OnClick implements View.OnClickListener{
        private Holder holderC;
        private  int typeId;
        private int  mpos;
        public OnClick(Holder holderC, int typeId, int mpos) {
            this.holderC=holderC;
            this.typeId=typeId;

            this.mpos=mpos;
        }
        @Override
        public void onClick(View view) {
          MyLifePicActivity.removePic(mpos);
        }
    }
}
