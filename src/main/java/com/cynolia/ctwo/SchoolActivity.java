/*
 * Lists the schools of the district passed in as the quId extra and returns the tapped one to the
 * caller. gainSchoolList posts quId to the server, and its callback stores a successful SchoolBean
 * and signals handler. handler then rebuilds the adapter from that bean or shows an error toast.
 * The list loads once in assignView and again on each pull-down refresh, while pulling up only
 * ends the gesture.
 */
package com.cynolia.ctwo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynolia.adapter.SchoolAdapter;
import com.cynolia.entity.SchoolBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: SchoolActivity ： 学校
 * Description:
 */
public class SchoolActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;

    @Override
    protected int getActivityTitle() {
        return R.string.school_check;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_school;
    }

    @Override
    protected void initView() {
        // quId is the only request parameter. It is read here, before the first fetch in
        // assignView uses it.
        quId = getIntent().getStringExtra("quId");
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        ptrframeL.disableWhenHorizontalMove(true);
        // A refresh starts the fetch after a one-second delay and calls refreshComplete straight
        // away, so the header closes before the response arrives and the progress dialog covers
        // the wait. Load-more fetches nothing; it only ends the gesture after one second.
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
                                    @Override
                                    public void onRefreshBegin(PtrFrameLayout frame) {
                                        ptrframeL.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                gainSchoolList();
                                                ptrframeL.refreshComplete();
                                            }
                                        }, 1000);
                                    }

                                    @Override
                                    public void onLoadMoreBegin(PtrFrameLayout frame) {
                                        ptrframeL.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ptrframeL.refreshComplete();
                                            }
                                        }, 1000);
                                    }

                                    // Both checks pass listview instead of the given content view,
                                    // so whether the list can scroll further decides if a pull may
                                    // start.
                                    @Override
                                    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                                        return super.checkCanDoLoadMore(frame, listview, footer);
                                    }

                                    @Override
                                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                        return super.checkCanDoRefresh(frame, listview, header);
                                    }
                                }
        );

    }

    @Override
    protected void assignView() {
        gainSchoolList();
    }

    String quId;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list held by schoolBean, which only a successful response replaces,
        // just before the adapter is rebuilt. The chosen name and id go back to the caller with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("schoolName", schoolBean.getShangquan().get(position).getName());
        intent.putExtra("schoolId", schoolBean.getShangquan().get(position).getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    String userMsg;
    ProgressDialog progressDialog;

    /**
     * A success replaces schoolBean and sends 1001. A res other than 1, or a network failure,
     * sends 1002 with a message. An unparseable body sends 100, which only closes the dialog.
     * After any failed fetch, the previous schoolBean and list stay in place, so item clicks still
     * match the rows on screen.
     */
    public void gainSchoolList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("qu", quId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SchoolList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    SchoolBean bean = Constants.gson.fromJson(result, SchoolBean.class);
                    if (bean.getRes() == 1) {
                        // schoolBean is assigned only when res is 1, right before 1001 rebuilds
                        // the adapter from it.
                        schoolBean = bean;
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = bean.getMsg();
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

    SchoolAdapter schoolAdapter;
    /**
     * The bean starts empty and no adapter is set until the first successful response replaces it.
     */
    SchoolBean schoolBean = new SchoolBean();
    /**
     * The handler is bound to the main thread, so setting the adapter here is allowed, and each
     * message first closes the dialog. Every successful load builds a new SchoolAdapter rather
     * than updating the old one.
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
                    schoolAdapter = new SchoolAdapter(SchoolActivity.this, schoolBean.getShangquan());
                    listview.setAdapter(schoolAdapter);
                    break;
                case 1002:
                    ToastUtil.toast(SchoolActivity.this, userMsg);
                    break;
            }
        }
    };

}
