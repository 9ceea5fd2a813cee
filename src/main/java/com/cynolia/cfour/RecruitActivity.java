/*
 * Shows the signed-in company's recruitment orders in a list, with an empty view while there are
 * no rows. initView binds the list view to an adapter over recLs, and assignView starts the
 * request, so the adapter must already exist by then. The xUtils callback parses the JSON into
 * fields and sends a code to the handler, which changes the shared list and refreshes the adapter
 * on the main thread.
 */
package com.cynolia.cfour;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.adapter.RecruitAdapter;
import com.cynolia.entity.RecruitBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题：招聘信息。Lists the company's recruitment orders (RecCount) with RecruitAdapter.
 */
public class RecruitActivity extends BaseActivity {

    private ListView listview;
    private TextView emptyTV;
    RecruitAdapter recruitAdapter;
    /**
     * This same list object is given to the adapter, so the handler clears and refills it rather
     * than assigning a new list.
     */
    private List<RecruitBean.RecL> recLs = new ArrayList<>();

    RecruitBean recruitBean = new RecruitBean();
    ProgressDialog progressDialog;
    String userMsg;

    @Override
    protected int getActivityTitle() {
        return R.string.recruit_info;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_recruit;
    }

    @Override
    protected void initView() {
        listview = (ListView) findViewById(R.id.listview);
        emptyTV = (TextView) findViewById(R.id.emptyTV);
        // The empty view shows whenever recLs has no rows, including before the first response
        // arrives.
        listview.setEmptyView(emptyTV);
        recruitAdapter = new RecruitAdapter(this, recLs);
        listview.setAdapter(recruitAdapter);
    }

    @Override
    protected void assignView() {
        gainRecruitList();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 1001 replaces the rows with the server's list; 1002 shows the server's message. Every
     * message dismisses the dialog first.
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
                    // The list is changed only here on the main thread, since the adapter reads it
                    // while laying out rows.
                    recLs.clear();
                    // A success response without a list leaves the rows empty.
                    if (recruitBean.getList() != null) {
                        recLs.addAll(recruitBean.getList());
                    }
                    recruitAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(RecruitActivity.this, userMsg);
                    break;
            }
        }
    };

    public void gainRecruitList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        // The stored login token is sent with the request.
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.RecCount, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The parsed bean and userMsg are kept in fields because the handler reads
                    // them later on the main thread.
                    recruitBean = Constants.gson.fromJson(result, RecruitBean.class);
                    if (recruitBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = recruitBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Code 100 matches no case, so a response that cannot be parsed only dismisses
                    // the dialog.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure goes through the same message path as a server error, using
                // the text in Constants.NETERROR.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
