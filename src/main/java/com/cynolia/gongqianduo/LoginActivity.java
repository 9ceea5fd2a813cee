/*
 * Signs in either an individual or a company account, chosen by the whoId intent extra. initView
 * registers the activity in Constants.activity and binds the views. assignView changes the title
 * and register link by account kind, and onClick validates the input and posts the credentials. On
 * success the callback saves the token, name, role and other fields to shared preferences. The
 * handler then logs into the EMClient chat service, opens MainActivity and finishes every activity
 * registered in Constants.activity. The hxLogin and userMsg fields pass state from the HTTP
 * callback to the handler.
 */
package com.cynolia.gongqianduo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */

public class LoginActivity extends CommonActivity{
    private EditText phoneET;
    private EditText passET;
    private TextView forgetTV;
    private TextView registerTV;
    private TextView loginTV;
    private RelativeLayout returnRel;
    private TextView titleTV;
    private ImageView zfbShareImg;
    private ImageView wxShareImg;
    private LinearLayout bottomLin;
    ProgressDialog progressDialog;
    String userMsg;
    String phone;
    String pass;
    ResultInfo resultInfo = new ResultInfo();
    Intent intent=null;
    /**
     * Empty until a successful login stores getHxPassword here; loginHuanXin uses it as both
     * account name and password.
     */
    String hxLogin = "";//环信登录账号
    /**
     * Taken from the intent extra and may be null when the extra is absent. Anything other than
     * "1" takes the company branches. It is also sent as the login type and saved to preferences.
     */
    String whoId; //1：个人  其他：企业
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected void initView() {
            // Registered so the handler can finish this screen together with the others once login
            // succeeds.
            Constants.activity.add(this);
            whoId = getIntent().getStringExtra("whoId");
        returnRel=(RelativeLayout)findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        bottomLin=(LinearLayout)findViewById(R.id.bottomLin);
        titleTV=(TextView)findViewById(R.id.titleTV);
        loginTV=(TextView)findViewById(R.id.loginTV);
        registerTV=(TextView)findViewById(R.id.registerTV);
        forgetTV=(TextView)findViewById(R.id.forgetTV);
        loginTV.setOnClickListener(this);
        registerTV.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        phoneET=(EditText)findViewById(R.id.phoneET);
        passET=(EditText)findViewById(R.id.passET);
        zfbShareImg=(ImageView)findViewById(R.id.zfbShareImg);
        wxShareImg=(ImageView)findViewById(R.id.wxShareImg);
        zfbShareImg.setOnClickListener(this);
        wxShareImg.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        // Both branches hide bottomLin; only the title and register-link texts differ.
        if("1".equals(whoId)){
            titleTV.setText("登录");
            registerTV.setText("注册账号");
            bottomLin.setVisibility(View.GONE);
        }else{
            titleTV.setText("企业登录");
            registerTV.setText("企业注册");
            bottomLin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                finish();
                break;
            case R.id.loginTV:
                if(contentLog()){
                    submitLog();
                }
                break;
            case R.id.registerTV:
                // The register target is chosen by the link's text as set in assignView, so those
                // strings and these comparisons must change together.
                String regC = registerTV.getText().toString().trim();
                if("注册账号".equals(regC)){
                    intent = new Intent(this,RegisterActivity.class);
                    startActivity(intent);
                }else if("企业注册".equals(regC)){
                    intent = new Intent(this,AutComActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.forgetTV:
                // Only individual accounts open the reset screen; for other whoId values this
                // click does nothing.
                if("1".equals(whoId)){
                    intent = new Intent(this,ForgetActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Stops at the first empty trimmed field, phone before password, and shows one toast for it.
     */
    public boolean contentLog(){
        boolean isTrue=false;
        phone = phoneET.getText().toString().trim();
        pass=passET.getText().toString().trim();
        if("".equals(phone)){
            ToastUtil.toast(this,"请输入手机号");
        }else if("".equals(pass)){
            ToastUtil.toast(this,"请输入密码");
        }else{
            isTrue=true;
        }
        return isTrue;
    }

    public void submitLog(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map = new HashMap<>();
        map.put("type",whoId);
        map.put("phone",phoneET.getText().toString().trim());
        map.put("password",passET.getText().toString().trim());
        // Device id is read from the "cid" preference and sent together with a fixed client type.
        map.put("client_id", SharePreferenceUtil.getFromSP(this,"cid"));
        map.put("client_type","android");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.Login , map ,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                    if(resultInfo.getRes() == 1){  //成功返回码
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"token",resultInfo.getToken());
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"name",resultInfo.getName());
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"role",resultInfo.getAuth());
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"isauth",resultInfo.getIs_auth());
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"whoId",whoId);
                        // The same value is saved to preferences and kept in hxLogin for the chat
                        // login that the handler starts.
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"hxAcc",resultInfo.getHxPassword());
                        hxLogin = resultInfo.getHxPassword();
                        // An auth value of "4" queues a notice toast. Otherwise userMsg is emptied
                        // so that a message left over from an earlier failure is not shown again.
                        if("4".equals(resultInfo.getAuth())){
                            userMsg="您还未认证身份";
                        }else{
                            userMsg="";
                        }
                        handler.sendEmptyMessage(1001);
                    }else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Code 100 has no handler case, so a parse failure only dismisses the dialog.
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
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(progressDialog != null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    // An empty userMsg means success with nothing to report, so no toast is shown.
                    if(!"".equals(userMsg)){
                        ToastUtil.toast(LoginActivity.this,userMsg);
                    }
                    // The chat login is asynchronous; MainActivity opens without waiting for it,
                    // and Constants.HXLOGIN is updated later by the callback.
                    loginHuanXin();//登录环信
                    intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    // Finishes every registered activity still open, including this one. Clearing
                    // the list afterwards keeps finished activities from being finished again on a
                    // later login.
                    for(Activity activity : Constants.activity){
                        if(!activity.isFinishing()){
                            activity.finish();
                        }
                    }
                    Constants.activity.clear();
                    break;
                case 1002:
                    ToastUtil.toast(LoginActivity.this,userMsg);
                    break;
            }
        }
    };
    //登录环信
    public void loginHuanXin(){
        try {
            // With no chat credential the login is skipped and Constants.HXLOGIN keeps its
            // previous value.
            if(hxLogin != null && !"".equals(hxLogin)){
                EMClient.getInstance().login(hxLogin,hxLogin,new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        // Groups and conversations are loaded only after the chat server accepts
                        // the login; success sets the flag to "1" and failure clears it.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        Log.e("main","登录聊天服务器成功！");
                        Constants.HXLOGIN = "1";
                    }
                    @Override
                    public void onProgress(int progress, String status) {
                    }
                    @Override
                    public void onError(int code, String message) {
                        Log.e("main","登录聊天服务器失败！");
                        Constants.HXLOGIN = "";
                    }
                });
            }

        } catch (Exception e) {
            // Only exceptions thrown while starting the login reach here; they are printed and do
            // not stop the move to MainActivity.
            e.printStackTrace();
        }
    }
}
