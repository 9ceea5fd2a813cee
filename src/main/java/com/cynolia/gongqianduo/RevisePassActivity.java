/*
 * Lets a signed-in user change the password. content checks that the old password is filled and
 * that the two new entries are filled and equal, then revisePass posts them with the stored token.
 * The server reply goes to handler, which closes the progress dialog. On 1001 it toasts success
 * and closes the screen; on 1002 it toasts userMsg.
 */
package com.cynolia.gongqianduo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RevisePassActivity extends BaseActivity {

    private EditText oldPassET, passET, passOneET;

    private TextView reviseTV;

    /**
     * Set by content and read by revisePass, so content must run first, as onClick ensures.
     */
    String oldPass, pass, passOne;


    ResultInfo resultInfo = new ResultInfo();
    ProgressDialog progressDialog;
    String userMsg;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null) {
                progressDialog.DisMiss();
            }

            // A parse failure sends 100, which has no case here and only closes the dialog.
            switch (msg.what) {
                case 1001:
                    ToastUtil.toast(RevisePassActivity.this, "修改成功");
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(RevisePassActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.revise_pass;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_revise_pass;
    }

    @Override
    protected void initView() {
        oldPassET = (EditText) findViewById(R.id.oldPassET);
        passET = (EditText) findViewById(R.id.passET);
        passOneET = (EditText) findViewById(R.id.passOneET);

        reviseTV = (TextView) findViewById(R.id.reviseTV);
        reviseTV.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reviseTV:
                if (content()) {
                    revisePass();
                }
                break;
        }
    }


    /**
     * Toasts only the first problem found. For example, old "a", new "b" and repeat "c" give the
     * mismatch message and return false.
     */
    public boolean content() {
        boolean valid = false;
        oldPass = oldPassET.getText().toString().trim();
        pass = passET.getText().toString().trim();
        passOne = passOneET.getText().toString().trim();


        if ("".equals(oldPass)) {
            ToastUtil.toast(RevisePassActivity.this, "请输入旧密码");
        } else if ("".equals(pass)) {
            ToastUtil.toast(RevisePassActivity.this, "请输入新密码");
        } else if ("".equals(passOne)) {
            ToastUtil.toast(RevisePassActivity.this, "请再次输入新密码");
        } else if (!pass.equals(passOne)) {
            ToastUtil.toast(RevisePassActivity.this, "两次新密码不一致");
        } else {
            valid = true;
        }

        return valid;
    }

    public void revisePass() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RevisePassActivity.this, "");

        Map<String, String> map = new HashMap<>();

        // The request names the account only through the token read from shared preferences, where
        // RegisterActivity stores one.
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("old_pass", oldPass);
        map.put("password", pass);
        map.put("password2", passOne);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.RevisePass, map, new XutilsHttp.XCallBack() {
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
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure shows Constants.NETERROR through the 1002 path.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
