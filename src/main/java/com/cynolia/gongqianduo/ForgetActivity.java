/*
 * Runs the password-reset screen: initView binds the fields and routes both clickable texts to
 * onClick, which validates input before either requesting a verification code or posting the reset
 * form. Both requests go through XutilsHttp and report back by sending a message code to the
 * shared handler. The handler dismisses the progress dialog the request opened, then shows a
 * message (1002) or closes the screen after a successful reset (1003). The userMsg field carries
 * text from the callback to the handler, so it is set before 1002 is sent.
 */
package com.cynolia.gongqianduo;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */

public class ForgetActivity extends BaseActivity{
    private EditText phoneET;
    private EditText codeET;
    private EditText passET;
    private EditText passOneET;
    private TextView codeTV;
    private TextView sureTV;
    /**
     * Created in initView, so onClick relies on initView having run before any click.
     */
    private TimeCount time;
    String phone;
    String pass;
    String code;
    String passOne;
    ProgressDialog progressDialog;
    Intent intent=null;
    /**
     * Overwritten by each parsed response; only the latest result is kept.
     */
    ResultInfo resultInfo = new ResultInfo();
    /**
     * Written by the HTTP callbacks just before sending 1002 and read by the handler when it shows
     * the toast.
     */
    String userMsg;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_forget;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.forget_pass;
    }

    @Override
    protected void initView() {
        // Sixty seconds in total, one tick per second, so the code button stays locked for about a
        // minute after each request.
        time = new TimeCount(60000, 1000);
        phoneET=(EditText)findViewById(R.id.phoneET);
        codeET=(EditText)findViewById(R.id.codeET);
        passET=(EditText)findViewById(R.id.passET);
        passOneET=(EditText)findViewById(R.id.passOneET);
        codeTV=(TextView)findViewById(R.id.codeTV);
        sureTV=(TextView)findViewById(R.id.sureTV);
        codeTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    /**
     * Inner class, so it can reach codeTV directly; it locks the button while counting and unlocks
     * it with a retry label at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            codeTV.setText("重新获取");
            codeTV.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Clickability is reset on every tick, so clicks stay blocked for the whole countdown
            // and come back only in onFinish.
            codeTV.setClickable(false);
            // Integer division truncates, so for example 42500 ms remaining shows as 42 seconds.
            codeTV.setText(millisUntilFinished /1000+"秒");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.codeTV:
                if(contentCode()){
                    // The countdown starts before the request is sent, so the button is locked
                    // even if the request later fails.
                    time.start();
                    gainCode();
                }
                break;
            case R.id.sureTV:
                if(contentFor()){
                    submitForget();
                }
                break;
        }
    }
    /**
     * Reads all four fields into the String fields and stops at the first empty one, in the order
     * phone, code, password, repeat password, before checking that the two passwords match. Values
     * are trimmed, so a field of only spaces counts as empty. For example, "abc" and "abd" pass
     * the empty checks but fail the match and return false.
     */
    public boolean contentFor(){
        boolean isTrue=false;
        phone = phoneET.getText().toString().trim();
        pass=passET.getText().toString().trim();
        code=codeET.getText().toString().trim();
        passOne=passOneET.getText().toString().trim();
        if("".equals(phone)){
            ToastUtil.toast(this,"请输入手机号");
        }else if("".equals(code)){
            ToastUtil.toast(this,"请输入验证码");
        }else if("".equals(pass)){
            ToastUtil.toast(this,"请输入密码");
        }else if("".equals(passOne)){
            ToastUtil.toast(this,"请再次输入密码");
        }else if(!pass.equals(passOne)){
            ToastUtil.toast(this,"两次密码不一样");
        }else{
            isTrue=true;
        }
        return isTrue;
    }
    /**
     * Requests a code only when the phone is filled in; nothing else is checked at this step.
     */
    public  boolean contentCode(){
        boolean isTrue=false;
        phone=phoneET.getText().toString().trim();
        if("".equals(phone)){
            Toast.makeText(ForgetActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        }else{
            isTrue=true;
        }
        return isTrue;
    }
    // 忘记密码获取验证码
    public void gainCode(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map = new HashMap<>();
        map.put("type","3");
        // Reads the field again at send time instead of using the phone field; the trimmed value
        // is the same.
        map.put("phone",phoneET.getText().toString().trim());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MessCode , map ,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                        // Malformed JSON or a failing getter lands in the catch and sends 100.
                        resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                        if(resultInfo.getRes() == 1){  //成功返回码
                            // The handler has no case for 1001, so a successful code request only
                            // dismisses the progress dialog.
                            handler.sendEmptyMessage(1001);
                        }else {
                            userMsg = resultInfo.getMsg();
                            handler.sendEmptyMessage(1002);
                        }
                } catch (Exception e) {
                    // Code 100 has no case either, so a parse failure closes the dialog silently.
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

    //忘记密码提交
    public void  submitForget(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map = new HashMap<>();
        map.put("phone",phoneET.getText().toString().trim());
        map.put("password",passET.getText().toString().trim());
        // Both password copies are sent, even though contentFor has already checked that they
        // match.
        map.put("password2",passOneET.getText().toString().trim());
        map.put("vcode",codeET.getText().toString().trim());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ForgetPass , map ,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                    if(resultInfo.getRes() == 1){  //成功返回码
                        // 1003 makes the handler finish the activity and return to the previous
                        // screen.
                        handler.sendEmptyMessage(1003);
                    }else {
                        userMsg = resultInfo.getMsg();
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
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * messages sent from the callbacks are handled there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message code, so each request's dialog is closed no matter how it
            // ended.
            if(progressDialog != null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1002:
                    ToastUtil.toast(ForgetActivity.this,userMsg);
                    break;
                case 1003:
                    finish();
                    break;
            }
        }
    };
}
