/*
 * Shows a paged, pull-to-refresh list of tasks for one city, and sends taps to the detail,
 * category, search and city-picker screens. gainTaskList posts the token, city, page number and
 * page size. The reply callback parses a TaskBean and signals the main-thread handler, which
 * appends that page to the list the adapter shows. Page 1 means start over: pulling down, picking
 * a city or a "refreshOne" event sets page to 1, and gainTaskList then clears the lists before it
 * asks. taskBean always holds the last parsed reply; load-more and item taps both read it.
 */
package com.cynolia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.TaskAdapter;
import com.cynolia.entity.TaskBean;
import com.cynolia.gongqianduo.CitychoiceActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pone.SearchJobActivity;
import com.cynolia.pone.TaskKInfoActivity;
import com.cynolia.pone.TaskOneActivity;
import com.cynolia.pone.TaskTwoActivity;
import com.cynolia.tollclass.ControlScale;
import com.cynolia.tollclass.HandleEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PFragmentOne extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private View mView;
	private RelativeLayout topRel;
	private TextView addrTV;
	private LinearLayout searchLin,oneLin,twoLin;
	private PtrClassicFrameLayout ptrframeL;
	private ListView listview;

	ProgressDialog progressDialog;
	String userMsg;

	TaskAdapter taskAdapter;
	/**
	 * The adapter was built over this exact list in init, so it is only cleared or appended to and
	 * never reassigned; taskLOne holds just the latest page and is replaced on each successful
	 * reply.
	 */
	private List<TaskBean.TaskL> taskL = new ArrayList<>();
	private List<TaskBean.TaskL> taskLOne = new ArrayList<>();
	private int page = 1;
	private int pageSize = 10;
	TaskBean taskBean = new TaskBean();

	String city = "上海";
	public static final int CITY = 1;

	Intent intent = null;

	public static int refreshData = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is cached, so initView runs once per fragment instance: EventBus registration
		// and the first load do not repeat when the view is recreated.
		if(mView == null){
			initView(inflater, container);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.fragment_pone, container, false);

		// Paired with unregister in onDestroy, so events reach this fragment for its whole life,
		// not only while its view is shown.
		EventBus.getDefault().register(this);
		init();
		// This must follow init: page starts at 1, so gainTaskList calls
		// taskAdapter.notifyDataSetChanged, and init creates taskAdapter.
		gainTaskList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(HandleEvent event) {
		if("refreshOne".equals(event.getMsg())){
			page = 1;
			gainTaskList();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		setColor();
	}
	/**
	 * On API 21 and up, lays the content under the status bar and tints the bar with the home
	 * colour; any exception, such as one thrown while no activity is attached, is only logged.
	 */
	public void setColor() {
		try {
			// 透明状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				View decorView = getActivity().getWindow().getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.home));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void init() {
		int width = ControlScale.getWidth(getActivity());
		// The header is half the screen width, e.g. 1080 px wide gives 540 px high.
		int height = (int)(ControlScale.getWidth(getActivity()) * 0.5);

		topRel = mView.findViewById(R.id.topRel);
		ViewGroup.LayoutParams params = topRel.getLayoutParams();
		params.width = width;
		params.height = height;

		topRel.setLayoutParams(params);
		addrTV = mView.findViewById(R.id.addrTV);
		addrTV.setOnClickListener(this);
		searchLin = mView.findViewById(R.id.searchLin);
		oneLin = mView.findViewById(R.id.oneLin);
		twoLin = mView.findViewById(R.id.twoLin);
		searchLin.setOnClickListener(this);
		oneLin.setOnClickListener(this);
		twoLin.setOnClickListener(this);

		ptrframeL = mView.findViewById(R.id.ptrframeL);
		listview = mView.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		taskAdapter = new TaskAdapter(getActivity(),taskL);
		listview.setAdapter(taskAdapter);

		ptrframeL.disableWhenHorizontalMove(true);

		ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// refreshComplete runs right after the request starts, so the footer closes after
				// the 1000 ms delay whether or not the reply has arrived.
				ptrframeL.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Compared with the count in the last reply: with page 2 and count 3, page
						// 3 is requested; at page 3 nothing is fetched and the footer just closes.
						if(page < taskBean.getCount()){
							page = page + 1;
							gainTaskList();
						}
						ptrframeL.refreshComplete();
					}
				}, 1000);
			}
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame,View content, View footer) {
				// listview is passed in place of content, so whether the gesture may start depends
				// on the list's own scroll position.
				return super.checkCanDoLoadMore(frame, listview, footer);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				ptrframeL.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						gainTaskList();
						ptrframeL.refreshComplete();
					}
				}, 1000);

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return super.checkCanDoRefresh(frame, listview, header);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The flag comes from the last parsed reply. position indexes taskL, which is the list the
		// adapter displays.
		if(taskBean.getIs_wanshan() ==1){
			intent = new Intent(getActivity(),TaskKInfoActivity.class);
			intent.putExtra("tId",taskL.get(position).getId());
			startActivity(intent);
		}else{
			ToastUtil.toast(getActivity(),"请到个人中心完善资料");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addrTV:
				intent = new Intent(getActivity(), CitychoiceActivity.class);
				startActivityForResult(intent,CITY);
				break;
			case R.id.oneLin:
				intent = new Intent(getActivity(), TaskOneActivity.class);
				startActivity(intent);
				break;
			case R.id.twoLin:
				intent = new Intent(getActivity(), TaskTwoActivity.class);
				startActivity(intent);
				break;
			case R.id.searchLin:
				intent = new Intent(getActivity(), SearchJobActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the city picker is acted on. The new city replaces the old one and
		// the list reloads from page 1.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case CITY:
						String cityName = data.getExtras().getString("cityName");
						addrTV.setText(cityName);
						city = cityName;
						page = 1;
						gainTaskList();
						break;
				}
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message dismisses the latest dialog, including codes with no case below.
			if(progressDialog != null){
				progressDialog.DisMiss();
			}
			switch (msg.what) {
				case 1002:
					ToastUtil.toast(getActivity(),userMsg);
					break;
				case 1003:
					// After a page-1 reset both lists were cleared, so this rebuilds the list from
					// the first page.
					taskL.addAll(taskLOne);
					taskAdapter.notifyDataSetChanged();
					break;

			}
		};

	};
	public void gainTaskList() {
		progressDialog = new ProgressDialog();
		progressDialog.ShowDialog(getActivity(),"");
		// taskL is cleared and the adapter notified before the request goes out, so old rows
		// vanish at once.
		if(page ==1){
			taskLOne.clear();
			taskL.clear();
			taskAdapter.notifyDataSetChanged();
		}
		Map<String,String> map = new HashMap<>();

		map.put("token",SharePreferenceUtil.getFromSP(getActivity(),"token"));
		map.put("shi",city);
		// Both values are sent as strings, e.g. pn "2" and ps "10".
		map.put("pn",page+"");
		map.put("ps",pageSize+"");
		XutilsHttp.getInstance().post(Constants.SERVERURL+ Constants.AllTaskL, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(String result) {
				try{

					// This replaces taskBean even when res is not 1, so the load-more count and
					// the item-tap flag follow the newest reply.
					taskBean = Constants.gson.fromJson(result,TaskBean.class);
					if(taskBean.getRes() == 1){
						taskLOne = taskBean.getJoblist();
						handler.sendEmptyMessage(1003);
					}else{
						userMsg = taskBean.getMsg();
						handler.sendEmptyMessage(1002);
					}

				}catch(Exception e){
					// Code 100 has no case in the handler, so a reply that fails to parse only
					// dismisses the dialog.
					handler.sendEmptyMessage(100);
				}
			}

			@Override
			public void onFail(String result) {
				userMsg = Constants.NETERROR;
				handler.sendEmptyMessage(1002);
			}
		});
	}

}
