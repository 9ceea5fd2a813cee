/*
 * Backs a list of checkboxes, one per task type, and keeps the checked state in a static map keyed
 * by row position. Because the list and the map are static, the last instance constructed decides
 * what every static helper sees, and its constructor starts with an empty map. initDateType must
 * run before the list is drawn or any helper is used, because each one looks up every position and
 * unboxes the value, and a missing key throws NullPointerException. The helpers join the checked
 * ids or titles with commas, or count them.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cynolia.entity.PubTypeBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CTaskTypeAdapter extends BaseAdapter {

	private Context context;
	private static List<PubTypeBean> pubTL=new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Holder holder;
	private static HashMap<Integer, Boolean> isSelected;
	public CTaskTypeAdapter(Context context, List<PubTypeBean> pubTL) {

		this.context = context;
		CTaskTypeAdapter.pubTL = pubTL;
		layoutInflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
	}



	// 初始化数据
	public static void initDateType() {
		for (int i = 0; i < pubTL.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return pubTL.size();
	}

	@Override
	public Object getItem(int position) {
		return pubTL.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		holder = new Holder();
		if (view == null) {
			view = layoutInflater.inflate(R.layout.list_item_taskscreen, null);
			
			holder.checkBox=(CheckBox)view.findViewById(R.id.checkBox);
		
			view.setTag(holder);
		} else {

			holder = (Holder) view.getTag();
		}

		// The checked state is set from the map on every bind because a recycled row may still
		// show another position's state.
		holder.checkBox.setChecked(getIsSelected().get(i));
		holder.checkBox.setText(pubTL.get(i).getTitle());

		return view;
	}


	public class Holder {

		public CheckBox checkBox;

	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CTaskTypeAdapter.isSelected = isSelected;
	}


	public static String taskTypeIDS() {
		String typeId = "";
		String allPId = "";
		for (int i=0;i<pubTL.size();i++) {
			if (getIsSelected().get(i)) {
				typeId += pubTL.get(i).getId() + ",";
			}
		}
		// Drops the trailing comma: if ids 3 and 7 are checked, the string is "3,7," of length 4,
		// and 4 - 1 = 3 > 0 gives "3,7". With nothing checked the string is empty and the result
		// stays "".
		if ((typeId.length() - 1) > 0) {
			allPId += typeId.substring(0, typeId.length() - 1);
		}
		return allPId;
	}
	public static String taskTypeNames() {
		String titles = "";
		String allTitles = "";
		for (int i=0;i<pubTL.size();i++) {
			if (getIsSelected().get(i)) {
				titles += pubTL.get(i).getTitle() + ",";
			}
		}
		// If the only checked title is empty, titles is "," and 0 > 0 fails, so an empty string is
		// returned.
		if ((titles.length() - 1) > 0) {
			allTitles += titles.substring(0, titles.length() - 1);
		}
		return allTitles;
	}
	public static int typeIdNums(){
		int nums=0;
		for (int i=0;i<pubTL.size();i++) {
			if (getIsSelected().get(i)) {
				nums++;
			}
		}

		return nums;
	}
}
