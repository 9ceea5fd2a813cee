/*
 * Shows the message categories and opens either the chat list or a message list when one is
 * tapped. gainMessType posts the token. On success its callback swaps in the new MessTypeB, and
 * the main-thread handler builds a fresh adapter over its list; a non-success reply or a network
 * failure shows userMsg as a toast. Categories are reloaded each time the fragment starts and on
 * pull-down, while load-more only ends the gesture.
 */
package com.cynolia.fragment;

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
import android.widget.ListView;

import com.cynolia.adapter.MessTypeAdapter;
import com.cynolia.cthree.ChatListActivity;
import com.cynolia.cthree.MessListActivity;
import com.cynolia.entity.MessTypeB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.HandleEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PFragmentThree extends Fragment implements AdapterView.OnItemClickListener{
	private View mView;

	private ListView listview;
	private PtrClassicFrameLayout ptrframeL;

	ProgressDialog progressDialog;
	String userMsg;
	MessTypeAdapter messTypeAdapter;
	Intent intent = null;
	MessTypeB messTypeB = new MessTypeB();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, so init runs only once per fragment instance, while the data reload
		// lives in onStart.
		if(mView == null){
			initView(inflater, container);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.fragment_pthree, container, false);
		init();

	}
	@Override
	public void onStart() {
		super.onStart();
		setColor();
		// Reloading here refreshes the categories whenever the user comes back to this screen.
		gainMessType();
		// This class posts the event but does not subscribe to it; it is meant for subscribers
		// elsewhere.
		EventBus.getDefault().post(new HandleEvent("refreshMess"));
	}
	public void init() {
		ptrframeL = mView.findViewById(R.id.ptrframeL);
		listview = mView.findViewById(R.id.listview);
		listview.setFocusable(false);
		listview.setOnItemClickListener(this);
		ptrframeL.disableWhenHorizontalMove(true);
		ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// There is no paging here, so load-more just closes the footer after 1000 ms.
				ptrframeL.postDelayed(new Runnable() {

					@Override
					public void run() {
						ptrframeL.refreshComplete();
					}
				}, 1000);

			}
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame,View content, View footer) {
				return super.checkCanDoLoadMore(frame, listview, footer);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				ptrframeL.postDelayed(new Runnable() {

					@Override
					public void run() {
						// refreshComplete runs right after the request starts, not when the reply
						// arrives.
						gainMessType();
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
		// Type "3" opens the chat list with no extras; any other type opens the message list and
		// passes its type as "typeId".
		if("3".equals(messTypeB.getList().get(position).getType())){
			intent = new Intent(getActivity(),ChatListActivity.class);
			startActivity(intent);
		}else{
			intent = new Intent(getActivity(),MessListActivity.class);
			intent.putExtra("typeId",messTypeB.getList().get(position).getType());
			startActivity(intent);
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null){
				progressDialog.DisMiss();
			}
			switch (msg.what) {
				// A reply that fails to parse does nothing beyond the dialog check above.
				case 100:
					break;
				case 1001:
					// The adapter is rebuilt because each successful reply replaces messTypeB and its
					// list with new objects.
					messTypeAdapter = new MessTypeAdapter(getActivity(),messTypeB.getList());
					listview.setAdapter(messTypeAdapter);
					messTypeAdapter.notifyDataSetChanged();
					break;
				case 1002:
					ToastUtil.toast(getActivity(),userMsg);
					break;
			}
		}
	};
	/**
	 * The whole category list is fetched in one request, with only the stored token as a
	 * parameter.
	 */
	public void gainMessType(){

		Map<String,String> map = new HashMap<>();

		map.put("token", SharePreferenceUtil.getFromSP(getActivity(),"token"));
		XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.MessTypeL, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(String result) {
				try {

					// Only a success replaces messTypeB: the rows shown and their taps keep its list.
					MessTypeB reply = Constants.gson.fromJson(result,MessTypeB.class);
					if(reply.getRes() == 1){
						messTypeB = reply;
						handler.sendEmptyMessage(1001);
					}else{
						userMsg = reply.getMsg();
						handler.sendEmptyMessage(1002);
					}

				} catch (Exception e) {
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
	/**
	 * On API 21 and up, lays the content under the status bar and makes the bar transparent; any
	 * exception is only logged.
	 */
	public void setColor() {
		try {
			// 透明状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				View decorView = getActivity().getWindow().getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}




	}

}
