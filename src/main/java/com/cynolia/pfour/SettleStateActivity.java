/*
 * Lets the user file an appeal about a job. On start it fetches the appeal titles with a fixed
 * type of 9. Tapping the title field opens a popup list of those titles. The submit button
 * validates the input, then posts the picked title id, the typed text, the job id and type from
 * the intent, and the stored token. Every request posts a code to one main-thread Handler, which
 * dismisses the progress dialog: 1003 (titles loaded) does nothing more, 1002 toasts userMsg, and
 * 1001 toasts success and finishes the activity.
 */
package com.cynolia.pfour;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynolia.adapter.SetStaAdapter;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SystemTagB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SettleStateActivity extends BaseActivity {
    private TextView ssTitleTV;
    private ListView titleList;
    private PopupWindow windowTitle;
    private EditText contentET;
    private Button submitBtn;
    ResultInfo resultInfo = new ResultInfo();
    SetStaAdapter setStaAdapter;
    /**
     * tId and typeId come from the launching intent. contentSub sets ssTitle and content and
     * submitSSCon reads them, so contentSub must run first.
     */
    String ssTitle,content,tId,typeId;
    /**
     * Non-null so the popup can be built before the titles arrive. The parsed response replaces it
     * whether or not res is 1.
     */
    SystemTagB systemTagB = new SystemTagB();
    /**
     * Stays empty until a title is picked in the popup, and is sent as the appeal type. contentSub
     * checks the visible title text, not this id.
     */
    String ssTitleId="";

    @Override
    protected int getActivityTitle() {
        return R.string.settle_state;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_settle_state;
    }

    @Override
    protected void initView() {
        // getStringExtra returns null for both values when the caller put no string under these
        // keys.
        tId = getIntent().getStringExtra("tId");
        typeId = getIntent().getStringExtra("typeId");
        ssTitleTV = (TextView) findViewById(R.id.ssTitleTV);
        ssTitleTV.setOnClickListener(this);
        contentET = (EditText) findViewById(R.id.contentET);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        /**获取申述标题*/
        gainSSTitleL();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn://提交
                // Submission only goes ahead when contentSub finds both a title and some text.
                if(contentSub()){
                    submitSSCon();
                }
                break;
            case R.id.ssTitleTV://题目选择
                titleDialg();
                break;
        }
    }

    /** 申述标题选择弹窗*/
    public void titleDialg(){
        // The popup is rebuilt on every tap, with a new adapter over the current title list.
        View popupView = getLayoutInflater().inflate(R.layout.dialog_title, null);
        titleList = (ListView) popupView.findViewById(R.id.titleList);
        titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the adapter, so the shown title and
                // the stored id match the tapped row.
                ssTitleTV.setText(systemTagB.getList().get(position).getTitle());
                ssTitleId = systemTagB.getList().get(position).getId();
                windowTitle.dismiss();
            }
        });
        setStaAdapter = new SetStaAdapter(this,systemTagB.getList());
        titleList.setAdapter(setStaAdapter);
        // Full display width in pixels; the height matches the parent.
        int width = getWindowManager().getDefaultDisplay().getWidth();

        windowTitle = new PopupWindow(popupView, width, WindowManager.LayoutParams.MATCH_PARENT);
        windowTitle.setAnimationStyle(R.style.pop_window_anim);
        // A translucent background together with focusable and outside-touchable settings lets a
        // touch outside the popup dismiss it.
        windowTitle.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowTitle.setFocusable(true);// 取得焦点
        windowTitle.setOutsideTouchable(true);
        windowTitle.update();
        // Anchored below the title field with a 20-pixel vertical offset.
        windowTitle.showAsDropDown(ssTitleTV, 0, 20);

    }

    /**申述提交判断*/
    public boolean contentSub(){
        boolean flag = false;
        ssTitle = ssTitleTV.getText().toString().trim();
        content = contentET.getText().toString().trim();
        // Both strings come from trim() on toString(), so whitespace-only input counts as empty.
        // The title is checked first, so when both are missing only the title toast shows.
        if("".equals(ssTitle)||ssTitle == null){
            ToastUtil.toast(this,"请选择申述标题");
        }else if("".equals(content)||content == null){
            ToastUtil.toast(this,"请输入申述内容");
        }else {
            flag = true;
        }

        return flag;
    }

    /**申述内容提交*/
    public void submitSSCon(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String,String>map = new HashMap<>();
        // Sends the job id and type from the intent, the typed text, and the picked title id,
        // which is still empty if nothing was picked from the popup.
        map.put("jid",tId);
        map.put("type",typeId);
        map.put("shensu_content",content);
        map.put("shensu_type",ssTitleId);
        map.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.StuApplyOper,map,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                    // res 1 sends 1001, which toasts success and closes the screen. Any other res
                    // sends the server's msg through 1002. A parse exception sends 100, which only
                    // dismisses the dialog.
                    if(resultInfo.getRes() == 1){
                        handler.sendEmptyMessage(1001);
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

    /**网络获取申述标题*/
    public void gainSSTitleL(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String,String> map = new HashMap<>();
        // Sends only the fixed type value 9, with no token.
        map.put("type","9");
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.SystemTagL,map,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    systemTagB = Constants.gson.fromJson(result,SystemTagB.class);
                    // Success posts 1003, which only dismisses the dialog; the popup reads
                    // systemTagB directly whenever it opens.
                    if(systemTagB.getRes() == 1){
                        handler.sendEmptyMessage(1003);
                    }else {
                        userMsg = systemTagB.getMsg();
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


    String userMsg;
    ProgressDialog progressDialog;
    /**
     * Shared by both requests and created on the main thread. The dialog is dismissed before any
     * code is handled.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != progressDialog)
                progressDialog.DisMiss();
            switch (msg.what) {
                case 1003:
                    break;
                case 1002:
                    ToastUtil.toast(SettleStateActivity.this, userMsg);
                    break;

                case 1001:
                    ToastUtil.toast(SettleStateActivity.this, "申述成功");
                    // The screen only closes after the server reports res 1 for the submission.
                    finish();
                    break;
            }
        }

    };
}
