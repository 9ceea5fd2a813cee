/*
 * Lets the user enter a reason and cancel a task. initView reads the task id tId from the intent.
 * A submit tap with non-empty trimmed text posts the token, the reason as failmsg and tId as id to
 * the delete-task endpoint, and the callback parses the reply and signals the handler. On success
 * the handler sends a refresh event over EventBus and shows a toast. It then finishes every
 * activity in the shared Constants.activity list that is not already finishing, and clears the
 * list.
 */
package com.cynolia.cone;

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
 * 主题：订单取消
 */
public class CancelTaskActivity extends BaseActivity{

    private EditText contentET;
    private Button submitBtn;

    /**
     * userMsg holds the toast text for code 1002; the callback sets it before sending that code.
     */
    String tId,userMsg;
    ResultInfo resultInfo = new ResultInfo();
    String content;
    ProgressDialog progressDialog;

    @Override
    protected int getActivityTitle() {
        return R.string.can_task;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_cancel_task;
    }

    @Override
    protected void initView() {
        tId = getIntent().getStringExtra("tId");
        // Because this activity adds itself to the list, the success path also closes this screen.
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
        switch (v.getId()){
            case R.id.submitBtn ://提交
                content = contentET.getText().toString().trim();
                // Input that is empty after trimming sends nothing; only a non-empty reason
                // reaches cancelTask.
                if (content == null || "".equals(content)){

                }else{
                    cancelTask();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads content, which onClick sets just before calling this. Handler codes: 1001 when res is
     * 1, 1002 with the server msg or NETERROR, and 100 when parsing throws.
     */
    public void cancelTask() {
        Map<String, String> map = new HashMap<>();
        map.put("token",SharePreferenceUtil.getFromSP(this,"token"));
        map.put("failmsg", content);
        map.put("id",tId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.deleteTask, map, new XutilsHttp.XCallBack() {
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

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                   // Notifies EventBus subscribers with a refreshTask event before any screen is
                   // closed.
                   EventBus.getDefault().post(new HandleEvent("refreshTask"));
                    ToastUtil.toast(CancelTaskActivity.this,"取消成功");
                    // Finishes each listed activity that is not already finishing. For a list
                    // holding CSignPerOneActivity and this activity, both close. The list is then
                    // cleared so finished activities are not kept in it.
                    for (Activity activity : Constants.activity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    Constants.activity.clear();
                    break;
                case 1002:
                    ToastUtil.toast(CancelTaskActivity.this, userMsg);
                    break;
                default:
                    break;
            }
        }
    };
}
