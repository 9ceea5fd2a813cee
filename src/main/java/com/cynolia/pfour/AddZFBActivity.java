/*
 * Adds either an account (when the "whoId" intent extra is "2") or a contact, using one shared
 * form whose title, labels and hints assignView swaps by mode. Tapping keepTV runs content() to
 * validate and store both fields, then addAccOrPeo posts them with the saved token and the default
 * switch state. The response callback only records a message and sends a code to the handler. The
 * handler then dismisses the progress dialog and, on success, broadcasts a refresh event and
 * closes the screen.
 */
package com.cynolia.pfour;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddZFBActivity extends CommonActivity {

    private RelativeLayout returnRel;
    private TextView titleTV;
    private TextView pTV, nTV, keepTV;
    private EditText zfbAccET, zfbNameET;

    private SwitchView swicthView;

    /**
     * Besides choosing labels and toasts, this same value is sent as the "type" field. A missing
     * extra leaves it null, which "2".equals treats as contact mode.
     */
    String whoId; //2:支付宝；其他:联系人
    String zfbAcc, zfbName;

    /**
     * Starts true to match setOpened(true) in initView. It changes only when the switch is
     * clicked, and addAccOrPeo turns it into is_default "1" or "0".
     */
    boolean isOpened = true;

    ProgressDialog progressDialog;
    ResultInfo resultInfo = new ResultInfo();

    /**
     * Carries the toast text for message 1002 from the HTTP callback to the handler.
     */
    String userMsg;

    @Override
    protected int getActivityTitle() {
        return R.string.add_zfb;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_add_zfb;
    }

    @Override
    protected void initView() {
        whoId = getIntent().getStringExtra("whoId");
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.titleTV);
        pTV = (TextView) findViewById(R.id.pTV);
        nTV = (TextView) findViewById(R.id.nTV);
        keepTV = (TextView) findViewById(R.id.keepTV);
        keepTV.setOnClickListener(this);
        zfbAccET = (EditText) findViewById(R.id.zfbAccET);
        zfbNameET = (EditText) findViewById(R.id.zfbNameET);

        swicthView = (SwitchView) findViewById(R.id.swicthView);
        swicthView.setOpened(true);
        swicthView.setColor(0xFFFE9A70,0xFFFFFFFF);
        swicthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the switch after the click so the field holds the state the user just
                // chose.
                isOpened = swicthView.isOpened();
            }
        });

    }

    @Override
    protected void assignView() {
        if ("2".equals(whoId)) {
            titleTV.setText("添加账号");
            pTV.setText("支付宝账号：");
            nTV.setText("支付宝姓名：");
            zfbAccET.setHint("请输入支付宝账号");
            zfbNameET.setHint("请输入支付宝姓名");
        } else {
            titleTV.setText("添加联系人");
            pTV.setText("联系人手机号：");
            nTV.setText("联系人姓名：");
            zfbAccET.setHint("请输入联系人手机");
            zfbNameET.setHint("请输入联系人姓名");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
            case R.id.keepTV:
                if (content()) {
                    addAccOrPeo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Trims both inputs into zfbAcc and zfbName, which addAccOrPeo reads, so this must run first.
     * The account is checked before the name, so with both empty only the account prompt shows;
     * whitespace-only input trims to "" and fails.
     */
    public boolean content() {
        boolean isInput = false;
        zfbAcc = zfbAccET.getText().toString().trim();
        zfbName = zfbNameET.getText().toString().trim();
        if ("".equals(zfbAcc)) {
            if ("2".equals(whoId)) {
                ToastUtil.toast(this, "请输入支付宝账号");
            } else {
                ToastUtil.toast(this, "请输入联系人手机号");
            }
        } else if ("".equals(zfbName)) {
            if ("2".equals(whoId)) {
                ToastUtil.toast(this, "请输入支付宝姓名");
            } else {
                ToastUtil.toast(this, "请输入联系人姓名");
            }
        } else {
            isInput = true;
        }
        return isInput;
    }

    /**
     * 添加账户或联系人
     */

    public void addAccOrPeo() {
        // Kept in a field so the handler can dismiss it whichever message arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("type", whoId);
        map.put("phone", zfbAcc);
        map.put("name", zfbName);
        if (isOpened) {
            map.put("is_default", "1");
        } else {
            map.put("is_default", "0");
        }

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.addAccOrPeo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A parse error or a null result makes this block throw, which sends code 100.
                    // The handler only dismisses the dialog for that code and shows no toast.
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        // For a res other than 1, the server's own message is shown to the user.
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }

            }

            @Override
            public void onFail(String msg) {
                // Network failures reuse the 1002 path with a fixed error text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch so every code, including 100, closes the dialog.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // Subscribers matching the "refreshAccOrPeo" string can reload their lists
                    // before this screen finishes.
                    EventBus.getDefault().post(new HandleEvent("refreshAccOrPeo"));
                    ToastUtil.toast(AddZFBActivity.this, "添加成功");
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(AddZFBActivity.this, userMsg);
                    break;
                default:
                    break;
            }
        }

    };


}
