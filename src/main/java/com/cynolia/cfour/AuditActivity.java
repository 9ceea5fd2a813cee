/*
 * Shows a paged list of tasks fetched from the server, with pull-to-refresh and pull-up load-more.
 * gainTaskList posts the token and page number on a background callback. The callback stores the
 * parsed page or the error text in fields and messages the handler, which updates the adapter or
 * shows a toast on the main thread. Tapping a row opens AuditInfoActivity for that task. An
 * EventBus event from that screen triggers a reload from page 1.
 */
package com.cynolia.cfour;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynolia.adapter.DFTaskAdapter;
import com.cynolia.entity.TaskBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuditActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    DFTaskAdapter taskAdapter;

    /**
     * taskL is the list the adapter displays. taskLOne holds only the most recently received page
     * until the handler appends it on the main thread.
     */
    private List<TaskBean.TaskL> taskL = new ArrayList<>();
    private List<TaskBean.TaskL> taskLOne = new ArrayList<>();
    /**
     * page starts at 1 and is sent as "pn". pageSize is sent as "ps" and never changes.
     */
    private int page = 1;
    private int pageSize = 10;
    ProgressDialog progressDialog;

    Intent intent = null;
    /**
     * Holds the last parsed response. Its getCount bounds load-more, so before any response
     * arrives it holds a fresh TaskBean.
     */
    TaskBean taskBean = new TaskBean();

    /******************
     * 服务器返回提示
     ****************************/
    String userMsg;

    /**
     * Every message dismisses the progress dialog first. Message 100, sent when parsing fails,
     * matches no case, so it only dismisses the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1002://服务器返回值错误提示
                    ToastUtil.toast(AuditActivity.this, userMsg);
                    break;
                case 1003: // 获取任务
                    // The new page is appended rather than assigned, so pages accumulate. Only
                    // gainTaskList with page 1 empties the list.
                    taskL.addAll(taskLOne);
                    taskAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.myaudit;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_audit;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        taskAdapter =new DFTaskAdapter(this,taskL);
        listview.setAdapter(taskAdapter);

        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // refreshComplete runs right after the request is sent, so the header closes
                // before the response arrives. The rows appear later through message 1003.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainTaskList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more asks for another page only while page is below the count from
                        // the last response. For example, with count 3 and page 3 no request is
                        // made and the footer simply closes.
                        if (page < taskBean.getCount()) {
                            page += 1;
                            gainTaskList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is passed instead of the content view, so the scroll-position
                // check is made on the list itself.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // AuditInfoActivity posts "refreshRefresh" after a successful corporate payment, and this
        // resets to page 1. Its Alipay success path posts "refreshOrder", which this check
        // ignores.
        if ("refreshRefresh".equals(event.getMsg())) {
            page = 1;
            gainTaskList();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so events stop once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void assignView() {
        gainTaskList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this,AuditInfoActivity.class);
        // AuditInfoActivity reads the "dftId" extra as the id of the task it loads.
        intent.putExtra("dftId", taskL.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }


    public void gainTaskList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // On page 1 both lists are cleared and the adapter is told at once, so the list shows
        // empty until the response fills it.
        if(page == 1){
            taskLOne.clear();
            taskL.clear();
            taskAdapter.notifyDataSetChanged();
        }
        Map<String,String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);

        // The callback touches no views. It only sets taskBean, taskLOne or userMsg before sending
        // a message.
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TComPay, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    if (taskBean.getRes() == 1) {
                        taskLOne = taskBean.getJoblist();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = taskBean.getMsg();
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
