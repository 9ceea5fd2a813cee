/*
 * Collects a refusal reason and posts it to JuJuePay with the task id and the stored token.
 * initView reads the "jId" extra and adds this screen to the shared Constants.activity list.
 * onClick calls refusePay only when the trimmed reason is not empty. The callback parses a
 * ResultInfo and sends a code to the handler. On success the handler posts the refresh event, then
 * finishes every screen in the list and empties it.
 */
package com.cynolia.cfour;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 主题：拒绝代付。Sends the company's refusal, with a reason, for the proxy-payment task in the
 * "jId" extra. On success AuditInfoActivity (registered in Constants.activity) closes with this
 * screen and the audit list reloads.
 */
public class RefusePayCActivity extends BaseActivity {

    private EditText contentET;
    private Button submitBtn;

    String jId, userMsg, content;
    ResultInfo resultInfo = new ResultInfo();
    ProgressDialog progressDialog;

    @Override
    protected int getActivityTitle() {
        return R.string.refuse_pay_c;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_refuse_pay_c;
    }

    @Override
    protected void initView() {
        jId = getIntent().getStringExtra("jId");
        // This registration is what lets the success branch close this screen together with the
        // other registered screens.
        Constants.activity.add(this);
        contentET = (EditText) findViewById(R.id.contentET);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                // Trimming makes a reason of only spaces count as empty.
                content = contentET.getText().toString().trim();
                if ("".equals(content)) {
                    ToastUtil.toast(this, "请输入拒绝原因");
                } else {
                    refusePay();
                }
                break;
        }
    }

    public void refusePay() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("jid", jId);
        // The trimmed reason from the last submit is sent as failmsg.
        map.put("failmsg", content);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.JuJuePay, map, new XutilsHttp.XCallBack() {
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
                // A network failure is shown through the 1002 path, using the text in
                // Constants.NETERROR.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * 1001: the refusal was accepted; 1002 shows the server's message. Every message dismisses the
     * dialog first.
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
                    // The event is posted while the screens are still open; the toast uses this
                    // activity just before it finishes.
                    EventBus.getDefault().post(new HandleEvent("refreshRefresh"));
                    ToastUtil.toast(RefusePayCActivity.this, "操作成功");
                    for (Activity activity : Constants.activity) {
                        // Screens that are already finishing are skipped, so finish is not called
                        // on them again; this screen is in the list and closes here too.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    // Clearing drops the references to the finished screens, so the next flow that
                    // registers starts with an empty list.
                    Constants.activity.clear();
                    break;
                case 1002:
                    ToastUtil.toast(RefusePayCActivity.this, userMsg);
                    break;
            }
        }
    };
}
