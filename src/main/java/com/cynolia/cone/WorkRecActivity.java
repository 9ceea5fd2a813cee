/*
 * Lists the job records of the member whose id arrives as the "mId" Intent extra, in a
 * pull-to-refresh list. assignView() and each pull-down call gainWorkRList(), which posts the
 * token and mid, parses the reply into wRecOneB and signals the handler. On success the handler
 * builds the list adapter from wRecOneB.getJob(); otherwise it toasts userMsg. Pulling up only
 * ends the gesture after a second, and the click callbacks are empty.
 */
package com.cynolia.cone;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynolia.adapter.WorkROneAdapter;
import com.cynolia.entity.WRecOneB;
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

/*
	我的工单记录
 */

public class WorkRecActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listview;
    private PtrClassicFrameLayout ptrframeL;

    WRecOneB wRecOneB = new WRecOneB();
    ProgressDialog progressDialog;
    String mId, userMsg;
    WorkROneAdapter workRAdapter;

    @Override
    protected int getActivityTitle() {
        return R.string.mywrecord;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_work_rec;
    }

    @Override
    protected void initView() {
        mId = getIntent().getStringExtra("mId"); // 拿到会员id
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // 下拉刷新
        ptrframeL.disableWhenHorizontalMove(true);
        // Refresh waits 1 second, starts a new request and calls refreshComplete() at once. The
        // header therefore closes before the reply arrives, while the progress dialog covers the
        // wait.
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新动作,重新获取列表
                        gainWorkRList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  加载更多,直接结束
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes listview rather than the given content view, so load-more is allowed
                // based on the list's own scroll position.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise checks the list's scroll position, so pull-down refresh starts only
                // when listview is at its top.
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void assignView() {
        gainWorkRList();
    }

    /**
     * Every message closes the progress dialog first. Code 100, sent when parsing fails, matches
     * no case and so only closes it.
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
                    // Each successful load builds a new adapter from the latest wRecOneB rather
                    // than updating the old one.
                    workRAdapter = new WorkROneAdapter(WorkRecActivity.this, wRecOneB.getJob());
                    listview.setAdapter(workRAdapter);
                    workRAdapter.notifyDataSetChanged();
                    break;

                case 1002:
                    ToastUtil.toast(WorkRecActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }

    //  获取已工作过的工作列表
    public void gainWorkRList() {
        // Shows a progress dialog, then posts the token and mid. Res 1 sends 1001, any other res
        // stores the server msg and sends 1002, and a network failure sends 1002 with
        // Constants.NETERROR.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("mid", mId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.WorkRecList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    wRecOneB = Constants.gson.fromJson(result, WRecOneB.class);
                    if (wRecOneB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = wRecOneB.getMsg();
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
