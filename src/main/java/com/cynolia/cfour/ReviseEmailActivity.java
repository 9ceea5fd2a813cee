/*
 * Two requests share one handler. The code button starts a 60-second countdown on the code label
 * and posts the new e-mail to EmailCode. The submit button posts the e-mail and the entered code
 * to EmailBind. Both send the stored token and first read the trimmed fields into email and code.
 * Because email is read again on submit, the address that gets bound is whatever the box holds at
 * that moment, which may differ from the one the code was sent to.
 */
package com.cynolia.cfour;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 主题：修改邮箱。Sends a code to the new e-mail (EmailCode) and binds the e-mail with that code
 * (EmailBind). On success ComInfoActivity reloads through "refreshUser".
 */
public class ReviseEmailActivity extends BaseActivity {

    private EditText emailET, codeET;
    private TextView codeTV;
    private Button submitBtn;

    /**
     * Created in initView with a 60000 ms total and a tick every 1000 ms, and cancelled in
     * onDestroy.
     */
    private TimeCount time;//倒计时

    ResultInfo resultInfo = new ResultInfo();
    ProgressDialog progressDialog;
    String userMsg, email, code;

    @Override
    protected int getActivityTitle() {
        return R.string.revise_email;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_revise_email;
    }

    @Override
    protected void initView() {
        time = new TimeCount(60000, 1000);
        emailET = (EditText) findViewById(R.id.emailET);
        codeET = (EditText) findViewById(R.id.codeET);
        codeTV = (TextView) findViewById(R.id.codeTV);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        codeTV.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from writing to codeTV after the screen is gone.
        time.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codeTV:
                email = emailET.getText().toString().trim();
                if ("".equals(email)) {
                    ToastUtil.toast(this, "请输入邮箱");
                } else {
                    // The countdown starts before the request, so the label stays locked even if
                    // sending fails, until onFinish frees it.
                    time.start();
                    gainCode();
                }
                break;
            case R.id.submitBtn:
                email = emailET.getText().toString().trim();
                code = codeET.getText().toString().trim();
                // The e-mail is checked before the code, so only the first missing field is
                // reported.
                if ("".equals(email)) {
                    ToastUtil.toast(this, "请输入邮箱");
                } else if ("".equals(code)) {
                    ToastUtil.toast(this, "请输入验证码");
                } else {
                    bindEmail();
                }
                break;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the countdown the label shows the retry text and accepts taps again.
            codeTV.setText("重新获取");
            codeTV.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A non-clickable label ignores taps, so repeated taps cannot restart the timer or
            // request another code during the countdown.
            codeTV.setClickable(false);
            // Integer division drops the remainder: 42700 ms remaining shows 42.
            codeTV.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 1001: code sent (the countdown already runs); 1002 shows the server's message; 1003: e-mail
     * bound. Every message dismisses the dialog first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // Only a toast is shown here, because the countdown is already running.
                    ToastUtil.toast(ReviseEmailActivity.this, "验证码已发送");
                    break;
                case 1002:
                    ToastUtil.toast(ReviseEmailActivity.this, userMsg);
                    break;
                case 1003:
                    // The "refreshUser" event is posted before finish so that other screens reload
                    // the user's data.
                    EventBus.getDefault().post(new HandleEvent("refreshUser"));
                    ToastUtil.toast(ReviseEmailActivity.this, "修改成功");
                    finish();
                    break;
            }
        }
    };

    /**
     * Uses the email read by onClick just before. Each call replaces progressDialog, so the
     * handler dismisses only the most recent dialog.
     */
    public void gainCode() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("email", email);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.EmailCode, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Code 100 matches no case, so an unparsable response only dismisses the
                    // dialog.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg = Constants.NETERROR;
                // A network failure is reported through 1002 with the text in Constants.NETERROR.
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Success is reported as 1003, separate from the code request's 1001, so the handler knows
     * which request finished.
     */
    public void bindEmail() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("email", email);
        map.put("code", code);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.EmailBind, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // As with the code request, a parse failure only dismisses the dialog.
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
