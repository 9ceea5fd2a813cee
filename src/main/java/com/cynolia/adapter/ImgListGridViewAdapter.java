/*
 * Shows the images of one folder in a grid and lets the user pick up to a limit, marking picked
 * images with a dark filter and a checked badge. The picked full paths live in listImgWholePaths
 * across all getView calls: each thumbnail tap adds or removes its path and then updates the count
 * TextView. The limit is read from textview_selectable_img_count on each tap. Tapping
 * linearlayout_select_img posts the picked paths on the default EventBus under "imgLists" and
 * closes PhotoChoiceActivity.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.gongqianduo.R;
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.PhotoChoiceActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class ImgListGridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private TextView textview_img_selected_count,textview_selectable_img_count;
	private LinearLayout linearlayout_select_img;

	/**
	 * 存放已选择照片的完整路径
	 */

	private List<String> listImgWholePaths=new ArrayList<>();
	private Context context;
	/**
	 * Width in pixels of the default display, read once in the constructor; thumbnails are capped
	 * at a third of it, so a width of 1080 gives 360.
	 */
	private int screenWidth;
	private String imgParentPath;
	/**
	 * 图片名称List
	 */
	private List<String> listImgNames;

	public ImgListGridViewAdapter(Context context, String imgParentPath, List<String> listImgNames,
								  TextView textview_img_selected_count, TextView textview_selectable_img_count,
								  LinearLayout linearlayout_select_img) {
		this.context = context;
		this.imgParentPath = imgParentPath;
		this.listImgNames = listImgNames;

		this.textview_img_selected_count = textview_img_selected_count;
		this.textview_selectable_img_count = textview_selectable_img_count;
		this.linearlayout_select_img = linearlayout_select_img;

		layoutInflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

	}

	@Override
	public int getCount() {
		return listImgNames.size();
	}

	@Override
	public Object getItem(int position) {
		return listImgNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot set to false applies the cell's XML layout params
			// without adding the cell to the grid, which the grid does itself.
			convertView = layoutInflater.inflate(R.layout.item_gridview_img_list, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.img_is_selected = (ImageView) convertView.findViewById(R.id.img_is_selected);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		/**
		 * 设置默认图片样式
		 */
		holder.img.setImageResource(R.drawable.pictures_no);
		// The unchecked look is set first because a recycled cell may still show another image's
		// selection; the echo step below reapplies the picked look only for paths in the list.
		holder.img_is_selected.setImageResource(R.drawable.picture_unchecked);
		
		/**
		 * 清除选中图片的阴影
		 */
		holder.img.setColorFilter(null);
		/**
		 * 改变一下图片的宽度(手机3等分)
		 */
		holder.img.setMaxWidth(screenWidth/3);
		x.image().bind(holder.img, imgParentPath+"/"+listImgNames.get(position));
		// Paths are compared as whole strings, so a file counts as picked only when it is built
		// from imgParentPath and its name in exactly this form.
		final String imgWholePath = imgParentPath+"/"+listImgNames.get(position);
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 点击取消选择，或者点击选择图片
				 */
				if(listImgWholePaths.contains(imgWholePath)){
					listImgWholePaths.remove(imgWholePath);
					holder.img.setColorFilter(null);
					holder.img_is_selected.setImageResource(R.drawable.picture_unchecked);
				}else{
					// The limit is parsed on every tap, and text that is not an integer makes
					// Integer.parseInt throw NumberFormatException. For example, with a limit of 3
					// and three paths picked, 3 >= 3 shows the toast and the selection stays
					// unchanged.
					if(listImgWholePaths.size()>=Integer.parseInt(textview_selectable_img_count.getText().toString())){
						Toast.makeText(context, "你最多选择"+textview_selectable_img_count.getText().toString()+"张照片", Toast.LENGTH_SHORT).show();
						return;
					}else{
						listImgWholePaths.add(imgWholePath);
						holder.img.setColorFilter(Color.parseColor("#77000000"));
						holder.img_is_selected.setImageResource(R.drawable.picture_checked);
					}
				}
				textview_img_selected_count.setText(listImgWholePaths.size()+"");
			}
		});
		
		/**
		 * 回显
		 */
		if(listImgWholePaths.contains(imgWholePath)){
			holder.img.setColorFilter(Color.parseColor("#77000000"));
			holder.img_is_selected.setImageResource(R.drawable.picture_checked);
		}
		
		/**
		 * 确认选择：发送已选图片路径并关闭页面
		 */
		linearlayout_select_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every getView call installs this listener again, each one replacing the last.
				// Each posts this adapter's listImgWholePaths field as it stands at tap time.
				EventBus.getDefault().post(new HandleEvent("imgLists",listImgWholePaths));
				PhotoChoiceActivity.finishActivity();

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		ImageView img_is_selected;
	}
}
