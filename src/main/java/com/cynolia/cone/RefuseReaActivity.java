/*
 * Lets the user type a reason for declining a student and sends it to the server. initView reads
 * the "typeId" and "stuId" extras and binds the text box and submit button. A tap with a non-empty
 * reason calls takeStuTask, which posts the job, student, type, reason and token. The callback
 * reports through the handler: on success it posts a "refreshOrder" event, shows a success toast
 * and closes the screen, while a server refusal or network failure shows a message and leaves the
 * screen open.
 */
package com.cynolia.cone;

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

public class RefuseReaActivity extends BaseActivity {

    private EditText contentET;
    private Button submitBtn;
    /**
     * userMsg carries the text for code 1002 from the callback to the handler; typeId and stuId
     * come from the intent and are sent as "type" and "stuid".
     */
    String userMsg, typeId, stuId;
    ProgressDialog progressDialog;
    ResultInfo resultInfo = new ResultInfo();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_refuse_rea;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.refuse_kuyong;
    }

    @Override
    protected void initView() {
        typeId = getIntent().getStringExtra("typeId");
        stuId = getIntent().getStringExtra("stuId");
        contentET = (EditText) findViewById(R.id.contentET);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Nothing to load, since the screen only needs the views bound in initView.
     */
    @Override
    protected void assignView() {

    }

    /**
     * Created on the main thread, so the toasts and finish run there. Every code closes the
     * progress dialog first, and 100 (a reply that could not be read) does nothing more, leaving
     * the screen open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 100:

                    break;
                case 1001:
                    EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                    ToastUtil.toast(RefuseReaActivity.this, "操作成功");
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(RefuseReaActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                String content = contentET.getText().toString().trim();
                // Whitespace-only input trims to "", so "   " shows the prompt asking for a
                // refusal reason and no request is sent.
                if (content == null || "".equals(content)) {
                    ToastUtil.toast(this, "请输入拒绝录用原因");
                } else {
                    takeStuTask();
                }

                break;
        }
    }

    //点击拒绝
    public void takeStuTask() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RefuseReaActivity.this, "");
        Map<String, String> map = new HashMap<>();
        // The job id comes from the static task bean on CTaskInfoActivity, so that bean must
        // already hold the current task when this screen submits.
        map.put("jid", CTaskInfoActivity.taskKInfoBean.getId());
        map.put("stuid", stuId);
        map.put("type", typeId);
        // Reads the box again, which gives the same trimmed text checked in onClick as long as it
        // has not changed in between.
        map.put("failmsg", contentET.getText().toString().trim());
        map.put("token", SharePreferenceUtil.getFromSP(RefuseReaActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TakeStuTask, map, new XutilsHttp.XCallBack() {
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
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
