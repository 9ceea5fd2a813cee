/*
 * Collects a phone number, SMS code, password twice, an optional invitation code and an agreement
 * tick, and registers the user with the server. Tapping codeTV checks the phone field, starts a
 * 60-second countdown that locks the button and posts a code request. Tapping registerTV validates
 * the required fields and posts the registration. Both network callbacks parse a ResultInfo and
 * signal handler by message code: 1001 means the code was sent, 1002 shows userMsg and 1003 means
 * registration is done. On success the token and role are saved to shared preferences and
 * AutPerActivity replaces this screen.
 */
package com.cynolia.gongqianduo;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    Intent intent = null;

    private EditText phoneET, passET, passOneET, codeET, invCodeET;

    private TextView codeTV;

    private TextView regxyTV;

    private CheckBox checkXY;
    private TextView registerTV;

    /**
     * Countdown for the code button, 60000 ms in total with 1000 ms ticks, created in initView.
     */
    private TimeCount time;//倒计时

    ResultInfo resultInfo = new ResultInfo();
    ProgressDialog progressDialog;
    String userMsg;

    /**
     * Trimmed field values captured by contentReg and contentCode; the request maps read the
     * EditTexts again rather than these.
     */
    String phone, pass, passOne, code, invCode;

    /**
     * Created on the UI thread, so network callbacks post here to touch views and start
     * activities.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null) {
                progressDialog.DisMiss();
            }

            // Every message closes the progress dialog first; 100 (a reply gson could not parse)
            // and 1001 do nothing more.
            switch (msg.what) {
                case 1001:

                    break;
                case 1002:
                    ToastUtil.toast(RegisterActivity.this, userMsg);
                    break;
                case 1003:
                    // Token and role are already saved at this point, and finish keeps this screen
                    // off the back stack.
                    intent = new Intent(RegisterActivity.this, AutPerActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.register;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        //初始化倒计时类
        time = new TimeCount(60000, 1000);
        phoneET = (EditText) findViewById(R.id.phoneET);
        codeET = (EditText) findViewById(R.id.codeET);

        passET = (EditText) findViewById(R.id.passET);
        passOneET = (EditText) findViewById(R.id.passOneET);

        invCodeET = (EditText) findViewById(R.id.invCodeET);

        codeTV = (TextView) findViewById(R.id.codeTV);

        regxyTV = (TextView) findViewById(R.id.regxyTV);

        registerTV = (TextView) findViewById(R.id.registerTV);

        // All three clickable views route to this activity's onClick.
        codeTV.setOnClickListener(this);
        regxyTV.setOnClickListener(this);
        registerTV.setOnClickListener(this);

        checkXY = (CheckBox) findViewById(R.id.checkXY);

    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codeTV:
                // The countdown starts before the request is sent, so the button stays locked
                // until the 60 seconds run out, whatever the reply.
                if (contentCode()) {
                    time.start();
                    gainCode();
                }
                break;
            case R.id.registerTV:
                if (contentReg()) {
                    submitReg();
                }
                break;
            case R.id.regxyTV:
                intent = new Intent(RegisterActivity.this, WebPubActivity.class);
                intent.putExtra("title", "注册协议");
                intent.putExtra("wId", "24");
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem: phone, code, password,
     * repeat, match, then the agreement box. The invitation code is optional and not checked. For
     * example, a filled phone with an empty code gives the code prompt and returns false.
     */
    public boolean contentReg() {
        boolean valid = false;
        phone = phoneET.getText().toString().trim();
        pass = passET.getText().toString().trim();
        code = codeET.getText().toString().trim();
        passOne = passOneET.getText().toString().trim();


        if ("".equals(phone)) {
            ToastUtil.toast(RegisterActivity.this, "请输入手机号");
        } else if ("".equals(code)) {
            ToastUtil.toast(RegisterActivity.this, "请输入验证码");
        } else if ("".equals(pass)) {
            ToastUtil.toast(RegisterActivity.this, "请输入密码");
        } else if ("".equals(passOne)) {
            ToastUtil.toast(RegisterActivity.this, "请再次输入密码");
        } else if (!pass.equals(passOne)) {
            ToastUtil.toast(RegisterActivity.this, "两次密码不一样");
        } else if (!checkXY.isChecked()) {
            ToastUtil.toast(RegisterActivity.this, "请勾选注册协议");
        } else {
            valid = true;
        }

        return valid;
    }

    public boolean contentCode() {
        boolean valid = false;
        phone = phoneET.getText().toString().trim();

        // Only requires a non-empty phone; its format is not checked here.
        if ("".equals(phone)) {
            Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Drives codeTV: each tick keeps it unclickable and shows the seconds left, and onFinish makes
     * it clickable again with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            codeTV.setText("重新获取");
            codeTV.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            codeTV.setClickable(false);
            // Integer division truncates, so 59999 ms left shows 59秒 and 999 ms shows 0秒.
            codeTV.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Requests an SMS code for the current phone field with type "2"; results reach the UI only
     * through handler messages.
     */
    public void gainCode() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RegisterActivity.this, "");

        Map<String, String> map = new HashMap<>();

        map.put("type", "2");
        map.put("phone", phoneET.getText().toString().trim());

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MessCode, map, new XutilsHttp.XCallBack() {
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
                    // A reply gson cannot parse sends 100, which only dismisses the dialog.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure reuses the 1002 path with the shared Constants.NETERROR text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }


    /**
     * Sends both password copies, the code, the invitation code (empty if left blank), the client
     * id stored under "cid" and a fixed client_type.
     */
    public void submitReg() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RegisterActivity.this, "");

        Map<String, String> map = new HashMap<>();

        map.put("phone", phoneET.getText().toString().trim());
        map.put("password", passET.getText().toString().trim());
        map.put("password2", passOneET.getText().toString().trim());
        map.put("vcode", codeET.getText().toString().trim());
        map.put("invitation", invCodeET.getText().toString().trim());
        map.put("client_id", SharePreferenceUtil.getFromSP(this, "cid"));
        map.put("client_type", "android");

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.Register, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // Stored before message 1003 is sent, so the next screen can already read
                        // the token and role.
                        SharePreferenceUtil.saveToSP(RegisterActivity.this, "token", resultInfo.getToken());
                        SharePreferenceUtil.saveToSP(RegisterActivity.this, "role", resultInfo.getAuth());
                        handler.sendEmptyMessage(1003);

                    } else {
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
}
