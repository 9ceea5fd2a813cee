/*
 * Profile page: on start it fetches the user's info and a certificate/picture list with the saved
 * token, fills in the avatar, the name and the authentication status, and sends taps to other
 * activities. Each network callback stores its parsed bean in a field and sends a code to a
 * main-thread handler, which updates the views. The fragment registers with EventBus when the view
 * is first built and unregisters in onDestroy; a "refreshRefresh" event repeats both requests. The
 * ifAuth value, set in assignAll, decides whether tapping the status text opens the authentication
 * screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.MyCerB;
import com.cynolia.entity.UserInfo;
import com.cynolia.gongqianduo.AutPerActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.SetUpActivity;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pfour.JobTenActivity;
import com.cynolia.pfour.MyApplyActivity;
import com.cynolia.pfour.MyAssessActivity;
import com.cynolia.pfour.MyCollActivity;
import com.cynolia.pfour.MyInfoActivity;
import com.cynolia.pfour.MyLifePicActivity;
import com.cynolia.pfour.MyPackActivity;
import com.cynolia.pfour.MyTeamActivity;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.HandleEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * “我的”
 */

public class PFragmentFour extends Fragment implements View.OnClickListener{

	private View mView;
	
	/**
	 * Request code passed when opening SetUpActivity with startActivityForResult.
	 */
	public static final int FRAGMENT = 1;
	
	Intent intent = null;
	ProgressDialog progressDialog;
	String userMsg;
	UserInfo userInfo = new UserInfo();
	MyCerB myCerB = new MyCerB();
	
	private TextView sixTV, fiveTV, fourTV, threeTV, twoTV, oneTV, myApplyTV, myIntgTV, mypackTV,userTV,ifAuthTV,nameTV;
	private RelativeLayout setupRel;
	private CircularImageOther headImg;
	/**
	 * Stays -1 until assignAll matches a status: 1 for none or failed, 2 for under review, 3 for
	 * authenticated. An unmatched status keeps the previous value.
	 */
	int ifAuth = -1;//判断是否认证
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated and init runs only on the first call, so EventBus registration
		// happens once per instance.
		if (mView == null) {
            initView(inflater, container);
        }
		return mView;
	}
	
	private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_pfour, container, false);
        init();
    }
	
	@Override
	public void onStart() {
		super.onStart();
		

		setColor();
		
		// Both requests run at once, and the handler dismisses on any message, so whichever
		// reaches the handler first closes the dialog that gainUserInfo opened.
		gainMyCer();
		
		gainUserInfo();
		
	}
	
	public void init(){
		
		EventBus.getDefault().register(this);
		
		setupRel = (RelativeLayout) mView.findViewById(R.id.setupRel);
		setupRel.setOnClickListener(this);
		headImg = (CircularImageOther) mView.findViewById(R.id.headImg);
		headImg.setOnClickListener(this);
		userTV = (TextView) mView.findViewById(R.id.userTV);
		userTV.setOnClickListener(this);
		nameTV = (TextView) mView.findViewById(R.id.nameTV);
		ifAuthTV = (TextView) mView.findViewById(R.id.ifAuthTV);
		ifAuthTV.setOnClickListener(this);
		mypackTV = (TextView) mView.findViewById(R.id.mypackTV);
		myIntgTV = (TextView) mView.findViewById(R.id.myIntgTV);
		myApplyTV = (TextView) mView.findViewById(R.id.myApplyTV);
		oneTV = (TextView) mView.findViewById(R.id.oneTV);
		twoTV = (TextView) mView.findViewById(R.id.twoTV);
		threeTV = (TextView) mView.findViewById(R.id.threeTV);
		fourTV = (TextView) mView.findViewById(R.id.fourTV);
		fiveTV = (TextView) mView.findViewById(R.id.fiveTV);
		sixTV = (TextView) mView.findViewById(R.id.sixTV);
		
		mypackTV.setOnClickListener(this);
		myIntgTV.setOnClickListener(this);
		myApplyTV.setOnClickListener(this);
		oneTV.setOnClickListener(this);
		twoTV.setOnClickListener(this);
		threeTV.setOnClickListener(this);
		fourTV.setOnClickListener(this);
		fiveTV.setOnClickListener(this);
		sixTV.setOnClickListener(this);
	}

	public void assignAll(){
		// Glide loads the avatar URL from userInfo asynchronously into the round image view.
		Glide.with(getActivity()).load(userInfo.getFavicon()).into(headImg);
		nameTV.setText(userInfo.getName());
		
		// Example: an is_auth of "认证审核中" (under review) shows the waiting text and sets ifAuth to
		// 2, so later taps on the status text do nothing.
		if("暂无认证".equals(userInfo.getIs_auth()) || "认证失败".equals(userInfo.getIs_auth())){
			ifAuthTV.setText("您的账号还未认证，去认证 >>");
			ifAuth = 1;
		}else if("认证审核中".equals(userInfo.getIs_auth())){
			ifAuthTV.setText("您已提交认证，等待审核中");
			ifAuth = 2;
		}else if("已认证".equals(userInfo.getIs_auth())){
			ifAuthTV.setText("您的账号已认证！");
			ifAuth = 3;
		}
	}

	/**
	 * MAIN delivery lets the refresh start its requests and dialog from the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(HandleEvent mHandleEvent) {
		if ("refreshRefresh".equals(mHandleEvent.getMsg())) {
			gainUserInfo();
			gainMyCer();
		}
	}
	
	  @Override
      public void onDestroy() {
          super.onDestroy();
          EventBus.getDefault().unregister(this);
      }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg:
			intent = new Intent(getActivity(), MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.oneTV:
			intent = new Intent(getActivity(), JobTenActivity.class);
			startActivity(intent);
			break;
		case R.id.twoTV:
			intent = new Intent(getActivity(), MyTeamActivity.class);
			startActivity(intent);
			break;
		case R.id.threeTV:
			intent = new Intent(getActivity(), MyCollActivity.class);
			startActivity(intent);
			break;
		case R.id.fourTV:
			intent = new Intent(getActivity(), MyAssessActivity.class);
			// The assessment screen gets type "2", an empty mId and the title "My reviews".
			intent.putExtra("typeId", "2");
			intent.putExtra("mId", "");
			intent.putExtra("titleC", "我的评价");
			startActivity(intent);
			break;
		case R.id.fiveTV:
			intent = new Intent(getActivity(), MyLifePicActivity.class);
			intent.putExtra("whoId", "7");
			// Passes the pictures from the last parsed certificate response, or from the initial
			// MyCerB if none has arrived.
			intent.putExtra("picL", (Serializable)myCerB.getPic());
			startActivity(intent);
			break;
		case R.id.setupRel:
			intent = new Intent(getActivity(), SetUpActivity.class);
			intent.putExtra("whoId", "1");
			startActivityForResult(intent,FRAGMENT);
			break;
		case R.id.ifAuthTV:
			// Only ifAuth 1 (none or failed) opens the authentication screen.
			if(ifAuth==1){
				intent = new Intent(getActivity(), AutPerActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.userTV:
			intent = new Intent(getActivity(), MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.mypackTV:
			intent = new Intent(getActivity(), MyPackActivity.class);
			startActivity(intent);
			break;
		case R.id.myIntgTV:
			// Points not offered yet: shows "not yet available" and opens nothing.
			ToastUtil.toast(getActivity(), "尚未开通");
			break;
		case R.id.myApplyTV:
			intent = new Intent(getActivity(), MyApplyActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null){
				progressDialog.DisMiss();
			}
			// Code 1003 from gainMyCer and 100 reach the default case, so they only dismiss the
			// dialog; the certificate data is read later, when fiveTV is tapped.
			switch (msg.what) {
			case 1001:
				assignAll();
				break;
			case 1002:
				ToastUtil.toast(getActivity(), userMsg);
				break;
			default:
				break;
			}
		};
	};
	
	public void gainUserInfo(){
		// Each call makes a new dialog and overwrites the reference, so the handler can only
		// dismiss the latest one.
		progressDialog = new ProgressDialog();
		progressDialog.ShowDialog(getActivity(), "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token")); 
		XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.UserInfo, map, new XutilsHttp.XCallBack(){
			@Override
			public void onResponse(String result) {
				try {
					// userInfo is replaced even when res isn't 1, but assignAll runs only for 1.
					userInfo = Constants.gson.fromJson(result, UserInfo.class);
					if(userInfo.getRes()==1){
						handler.sendEmptyMessage(1001);
					}else{
						userMsg = userInfo.getMsg();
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
	public void gainMyCer(){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token")); 
		XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MyCerList, map, new XutilsHttp.XCallBack(){
			@Override
			public void onResponse(String result) {
				try {
					// myCerB is replaced by any parsed response, including one with a failing res.
					myCerB = Constants.gson.fromJson(result, MyCerB.class);
					if(myCerB.getRes()==1){
						handler.sendEmptyMessage(1003);
					}else{
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(100);
				}
				 
			}
			
			// A network failure here sends no message, so no toast is shown and the dialog is not
			// dismissed by this path.
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	
	/**
	 * 重置系统栏的颜色
	 */
	public void setColor(){
		try {
			// Same system-bar setup as elsewhere, with the juse colour; the catch covers a null
			// activity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				Window window = getActivity().getWindow();
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.setStatusBarColor(getResources().getColor(R.color.juse));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
