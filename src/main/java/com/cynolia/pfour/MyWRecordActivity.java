/*
 * Lists the user's work records. A POST carrying the stored token returns a WRecordB, and on
 * success the main-thread Handler builds a new WorkRAdapter over its job list and sets it on the
 * ListView. The HTTP callback only parses the response and posts a message code. The Handler
 * dismisses the progress dialog, then either shows the list (1001) or toasts userMsg (1002).
 * Pull-to-refresh fetches again after one second.
 */
package com.cynolia.pfour;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynolia.adapter.WorkRAdapter;
import com.cynolia.entity.WRecordB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

public class MyWRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    WorkRAdapter workRAdapter;
    String mId;

    /**
     * Non-null from the start. Every parsed response replaces it, and the Handler reads its job
     * list on 1001.
     */
    WRecordB wRecordB = new WRecordB();

    @Override
    protected int getActivityTitle() {
        return R.string.mywrecord;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_wrecord;
    }

    @Override
    protected void initView() {
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // Lets horizontal swipes go to the list instead of starting a pull.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The fetch starts one second after the pull, and the header closes as soon as the
                // call returns. The list itself is replaced later, when message 1001 is handled.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新
                        gainWorkRList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pulling up only closes the footer after one second; no more records are
                // requested.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks pass the ListView, so refresh and load-more depend on the list's own
                // scroll position.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void assignView() {
        // Initial load when the screen is set up.
        gainWorkRList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }

    /** 网络获取数据*/
    public void gainWorkRList(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map = new HashMap<>();
        // Only the token is sent, and the whole record list arrives in one response. A refresh
        // therefore replaces the list rather than adding to it.
        map.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.WorkRecordList,map,new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    wRecordB = Constants.gson.fromJson(result,WRecordB.class);
                    // res 1 sends 1001, and any other res sends the server's msg through 1002. A
                    // parse exception sends 100, which no case handles, so only the dialog is
                    // dismissed.
                    if(wRecordB.getRes() == 1){
                        handler.sendEmptyMessage(1001);
                    }else {
                        userMsg = wRecordB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure shows the shared error text through the 1002 toast.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    String userMsg;
    ProgressDialog progressDialog;
    /**
     * Created on the main thread with the activity, so the view updates below run on the UI
     * thread. The dialog is dismissed for every code.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != progressDialog)
                progressDialog.DisMiss();
            switch (msg.what) {
                case 1001:
                    // Each success sets a fresh adapter over the response's job list, which is why
                    // nothing is cleared before fetching again.
                    workRAdapter = new WorkRAdapter(MyWRecordActivity.this,wRecordB.getJob());
                    listview.setAdapter(workRAdapter);
                    workRAdapter.notifyDataSetChanged();
                    break;

                case 1002:
                    //错误信息弹框
                    ToastUtil.toast(MyWRecordActivity.this, userMsg);
                    break;
            }
        }

    };



}
