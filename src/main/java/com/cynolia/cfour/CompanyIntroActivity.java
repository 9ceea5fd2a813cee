/*
 * Lets the user edit a company introduction, passed in as the "jianjie" intent extra, and submit
 * it to the server. initView reads the extra and wires the button, assignView fills the text box,
 * and a click sends the trimmed text through editUserInfo. The network callback parses the reply
 * and posts a message code to handler. The handler dismisses the progress dialog and then either
 * broadcasts a refresh event and closes the screen, or shows the error text left in userMsg.
 */
package com.cynolia.cfour;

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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CompanyIntroActivity extends BaseActivity {

    private EditText contentET;

    private Button submitBtn;

    /**
     * Intro text from the launching screen; if the extra is absent it is null, and setText shows
     * an empty box.
     */
    String jianjie;

    ResultInfo resultInfo = new ResultInfo();

    String userMsg;

    ProgressDialog progressDialog;

    /**
     * Trimmed text from the last submit click; editUserInfo sends this value, not the live box
     * contents.
     */
    String content;

    @Override
    protected int getActivityTitle() {
        return R.string.com_intro;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_company_intro;
    }

    @Override
    protected void initView() {
        jianjie = getIntent().getStringExtra("jianjie");
        contentET = (EditText) findViewById(R.id.contentET);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        contentET.setText(jianjie);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                content = contentET.getText().toString().trim();
                // Blank or whitespace-only input does nothing: no dialog, no request, no message.
                if (content == null || "".equals(content)) {
                    break;
                } else {
                    editUserInfo();
                    break;
                }
        }
    }

    /**
     * Created without a Looper while the activity is constructed on the main thread, so messages
     * run there and may touch views and call finish. Code 100, sent for an unparseable reply,
     * matches no case and only dismisses the dialog.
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
                    // The event is posted before finish, so EventBus subscribers receive
                    // "refreshRefresh" as this screen closes.
                    EventBus.getDefault().post(new HandleEvent("refreshRefresh"));
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(CompanyIntroActivity.this, userMsg);
                    break;
            }
        }
    };

    public void editUserInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        // The upload call gets an empty file map, so only the token and text fields are sent.
        Map<String, File> mapFile = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("jianjie", content);
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.EditUserInfo,
                map, mapFile, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                            if (resultInfo.getRes() == 1) {
                                handler.sendEmptyMessage(1001);
                            } else {
                                // userMsg is written before the message is sent, so the handler's
                                // toast reads the server's text.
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
