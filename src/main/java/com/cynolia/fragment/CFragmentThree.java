/*
 * Shows a list of message types from the server and, on a tap, opens either the chat list or a
 * message list for that type. Both onStart and pull-to-refresh call gainMessType, which posts the
 * saved token. Its callback parses the JSON into MessTypeB and passes a result code to the
 * handler, which rebuilds the list adapter on the main thread. The response thread and the handler
 * share the messTypeB and userMsg fields. The callback writes them before it sends the code that
 * the handler reads them for.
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
import android.view.Window;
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

public class CFragmentThree extends Fragment implements AdapterView.OnItemClickListener{
	
	private View mView;
	private PtrClassicFrameLayout ptrframeL;

	private ListView listview;
	
	Intent intent = null;
	MessTypeAdapter messTypeAdapter;
	ProgressDialog progressDialog;
	String userMsg;
	MessTypeB messTypeB = new MessTypeB();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the layout; later calls return the cached view
		// with its listeners already set.
		if (mView == null) {
            initView(inflater, container);
        }
		return mView;
	}
	
	private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_cthree, container, false);
        init();
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		setColor();
		
		gainMessType();
		
		// Any subscriber to HandleEvent receives "refreshMess"; this fragment itself never
		// registers with EventBus.
		EventBus.getDefault().post(new HandleEvent("refreshMess"));
	}

	public void init(){
		
		ptrframeL = (PtrClassicFrameLayout) mView.findViewById(R.id.ptrframeL);
		listview = (ListView) mView.findViewById(R.id.listview);
		listview.setFocusable(false);
		listview.setOnItemClickListener(this);
		
		// Keeps a sideways swipe from starting a pull gesture.
		ptrframeL.disableWhenHorizontalMove(true);
		ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The request starts after a 1000 ms pause, and refreshComplete runs right after
				// it is sent, so the header closes before the new list arrives.
				ptrframeL.postDelayed(new Runnable() {

					@Override
					public void run() {

						gainMessType();
						ptrframeL.refreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Loading more fetches nothing; it only closes the footer after 1000 ms.
				ptrframeL.postDelayed(new Runnable() {

					@Override
					public void run() {
						ptrframeL.refreshComplete();
					}
				}, 1000);

			}

			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				// Passing listview instead of the content view makes the check use the list's own
				// scroll position.
				return super.checkCanDoLoadMore(frame, listview, footer);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return super.checkCanDoRefresh(frame, listview, header);
			}

		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type "3" opens the chat list with no extras. Every other type is passed to
		// MessListActivity as "typeId". The position is looked up in messTypeB's list, which only a
		// successful response replaces.
		if("3".equals(messTypeB.getList().get(position).getType())){
			intent = new Intent(getActivity(), ChatListActivity.class);
			startActivity(intent);
		}else{
			intent = new Intent(getActivity(), MessListActivity.class);
			intent.putExtra("typeId", messTypeB.getList().get(position).getType());
			
			startActivity(intent);
		}
	}
	/**
	 * Network results reach the views through this handler. Every message dismisses the progress
	 * dialog. 1001 rebuilds the adapter from the new list, and 1002 shows the server's msg or the
	 * network error.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer that comes after the fragment has left its activity has no screen to show.
			if(getActivity() == null) return;
			if(progressDialog != null){
				progressDialog.DisMiss();
			}
			switch (msg.what) {
			case 1001:
				// A new adapter is built from the current list on every success, not updated in
				// place.
				messTypeAdapter = new MessTypeAdapter(getActivity(),messTypeB.getList());
				listview.setAdapter(messTypeAdapter);
				messTypeAdapter.notifyDataSetChanged();	
				break;
			case 1002:
				ToastUtil.toast(getActivity(), userMsg);
				break;
			default:
				break;
			}
		};
	};
	public void gainMessType(){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token")); 
		XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MessTypeL, map, new XutilsHttp.XCallBack(){
			@Override
			public void onResponse(String result) {
				try {
					MessTypeB bean = Constants.gson.fromJson(result, MessTypeB.class);
					// Only res 1 replaces messTypeB, so a rejected request leaves the rows and the
					// click positions on the previous list.
					if(bean.getRes()==1){
						messTypeB = bean;
						handler.sendEmptyMessage(1001);
					}else{
						userMsg = bean.getMsg();
						handler.sendEmptyMessage(1002);
					}
				} catch (Exception e) {
					// Code 100 falls to the handler's default case, so a response that can't be
					// parsed shows nothing.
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
	 * 重置系统栏的颜色
	 */
	public void setColor(){
		try {
			// setStatusBarColor needs API 21, hence the version check; the two layout flags let
			// the content draw under the status bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				Window window = getActivity().getWindow();
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.setStatusBarColor(getResources().getColor(R.color.transparent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
