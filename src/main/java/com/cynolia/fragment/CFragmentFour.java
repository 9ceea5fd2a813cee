/*
 * Shows the company's own profile page. The view is inflated once; init finds the views, wires the
 * click targets that open other screens and registers with EventBus, then gainCompanyInfo posts
 * the saved token. The callback parses the reply and hands a code to the handler, which dismisses
 * the shared dialog and either fills the header through assignAll or toasts userMsg. A
 * "refreshRefresh" event repeats the fetch, and onStart recolors the status bar each time the
 * fragment starts.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.cfour.AuditActivity;
import com.cynolia.cfour.CPackActivity;
import com.cynolia.cfour.ComInfoActivity;
import com.cynolia.cfour.CompanyIntroActivity;
import com.cynolia.cfour.ContactUsActivity;
import com.cynolia.cfour.RecruitActivity;
import com.cynolia.entity.CompanyInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.SetUpActivity;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pfour.MyAssessActivity;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.HandleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CFragmentFour extends Fragment implements View.OnClickListener{
    /**
     * Request code used only when the settings screen is launched for a result.
     */
    public static final int FRAGMENT = 1;
    private View mView;

    private RelativeLayout setupRel, oneRel, twoRel, threeRel, fourRel;
    private TextView companyTV, addrTV, emailTV, mypriceTV, mycserTV;
    private CircularImageOther headImg;
    /**
     * Reused by every click case, which each build a fresh Intent into it.
     */
    Intent intent = null;
    /**
     * Starts as an empty object, so clicking the intro row before any answer reads the getters of
     * a fresh CompanyInfo instead of throwing on null.
     */
    CompanyInfo companyInfo = new CompanyInfo();

    ProgressDialog progressDialog;
    /**
     * Written before the 1002 message is sent, so the handler toasts the text of the latest
     * failure.
     */
    String userMsg;

    /**
     * The HTTP callback only posts codes here, and the view work happens on the handler's thread.
     * The code 100 is a parse error, 1001 is success and 1002 is a server message or the network
     * error. The dialog is dismissed for every code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that comes after the fragment has left its activity has no screen to show.
            if (getActivity() == null) return;
            if (progressDialog != null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 100: //解析出错
                    break;
                case 1001:
                    assignAll();
                    break;
                case 1002:
                    ToastUtil.toast(getActivity(), userMsg);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing mView keeps the views and data when onCreateView runs again, and keeps init from
        // calling EventBus register a second time, which EventBus rejects with an exception.
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;
    }
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_cfour, container, false);
        // init must run first because the handler's assignAll writes into the views found there.
        init();
        gainCompanyInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the status bar color is set again after returning from another
        // screen.
        setColor();
    }

    public void init(){
        // Paired with the unregister in onDestroy; without it onUserEvent never receives events.
        EventBus.getDefault().register(this);
        setupRel = (RelativeLayout) mView.findViewById(R.id.setupRel);
        oneRel = (RelativeLayout) mView.findViewById(R.id.oneRel);
        twoRel = (RelativeLayout) mView.findViewById(R.id.twoRel);
        threeRel = (RelativeLayout) mView.findViewById(R.id.threeRel);
        fourRel = (RelativeLayout) mView.findViewById(R.id.fourRel);
        // 监听
        setupRel.setOnClickListener(this);
        oneRel.setOnClickListener(this);
        twoRel.setOnClickListener(this);
        threeRel.setOnClickListener(this);
        fourRel.setOnClickListener(this);
        headImg = (CircularImageOther) mView.findViewById(R.id.headImg);
        headImg.setOnClickListener(this);
        companyTV = (TextView) mView.findViewById(R.id.companyTV);
        addrTV = (TextView) mView.findViewById(R.id.addrTV);
        emailTV = (TextView) mView.findViewById(R.id.emailTV);
        mypriceTV = (TextView) mView.findViewById(R.id.mypriceTV);
        mycserTV = (TextView) mView.findViewById(R.id.mycserTV);

        // These two text views are click targets of their own, handled in onClick next to the
        // rows.
        mypriceTV.setOnClickListener(this);
        mycserTV.setOnClickListener(this);
    }

    public void assignAll(){
        // Uses the favicon value from the last successful answer; the handler has already checked
        // that getActivity is not null.
        Glide.with(getActivity()).load(companyInfo.getFavicon()).into(headImg);
        companyTV.setText(companyInfo.getCompany());
        addrTV.setText(companyInfo.getAddress());
        emailTV.setText("邮箱：" + companyInfo.getMail());
    }

    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // Only this exact message triggers a reload; other HandleEvent messages are ignored. MAIN
        // thread mode means the dialog is shown from the UI thread.
        if("refreshRefresh".equals(event.getMsg())){
            gainCompanyInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        // Each id opens one screen; ids not listed fall through and do nothing.
        switch (v.getId()){
            case R.id.headImg: //点击头像跳转到企业详情页面
                intent = new Intent(getActivity(), ComInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.oneRel: //审核状态
                intent = new Intent(getActivity(), AuditActivity.class);
                startActivity(intent);
                break;
            case R.id.twoRel: //我的评价
                intent = new Intent(getActivity(), MyAssessActivity.class);
                intent.putExtra("typeId", "1");
                intent.putExtra("mId", "");
                intent.putExtra("titleC", "我的评价");
                startActivity(intent);
                break;
            case R.id.threeRel: //招聘信息
                intent = new Intent(getActivity(), RecruitActivity.class);
                startActivity(intent);
                break;
            case R.id.fourRel: //公司简介
                intent = new Intent(getActivity(), CompanyIntroActivity.class);
                // Passes the intro text from the last successful fetch, or whatever a fresh
                // CompanyInfo returns before one.
                intent.putExtra("jianjie", companyInfo.getJianjie());
                startActivity(intent);
                break;
            case R.id.setupRel: //设置
                intent = new Intent(getActivity(), SetUpActivity.class);
                intent.putExtra("whoId", "2");
                // The only launch that asks for a result, tagged with FRAGMENT.
                startActivityForResult(intent, FRAGMENT);
                break;
            case R.id.mypriceTV://我的套餐
                intent = new Intent(getActivity(), CPackActivity.class);
                startActivity(intent);
                break;
            case R.id.mycserTV://联系客服
                intent = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent);
                break;
        }
    }
    // 获取公司信息
    public void gainCompanyInfo(){
        // One dialog serves every call, so the handler's dismiss closes it whichever call answers.
        if (progressDialog == null) progressDialog = new ProgressDialog();
        // Shown before the request so it covers the wait; every handler code dismisses it.
        progressDialog.ShowDialog(getActivity(), "");
        Map<String, String> map = new HashMap<String, String>();
        // The token saved in shared preferences is the only parameter sent.
        map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token"));

        // The endpoint is the server base plus the company info path, both from Constants.
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.CompanyInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Gson returns null for an empty body. The getRes call then throws, and the
                    // catch turns that into code 100; companyInfo keeps the last good answer.
                    CompanyInfo info = Constants.gson.fromJson(result, CompanyInfo.class);
                    // Only res equal to 1 counts as success; any other value, such as 0, sends the
                    // server's message to the toast.
                    if (info.getRes() == 1) {
                        // Replaced only on success, so a failed or unparsable reply leaves the
                        // shown data untouched.
                        companyInfo = info;
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = info.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure shows the shared network error text, not anything from the
                // server.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    public void setColor(){
        try {
            // setStatusBarColor exists from API 21, so older devices keep their default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getActivity().getWindow().getDecorView();
                // Lets the content draw under the status bar while keeping the layout insets
                // stable.
                int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.juse));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
